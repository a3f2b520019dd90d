/*
 * Shows a horizontal strip of media clips, each with a thumbnail, a type icon, a duration label
 * and a transition icon that sits between the clip and the next one. Tapping a transition icon
 * makes that clip the one selected item and reports its position to the listener. Selection is
 * stored as a flag on each MediaItem in the list the caller passed in, so the adapter and the
 * caller share that state. An unselected icon shows whether the next clip has a transition other
 * than NONE. The view holder also receives drag callbacks: it reorders the list with adjacent
 * swaps and pulses its alpha while picked up.
 */
package com.prisario.videoeditor.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;
import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.recyclerview.ItemDragStateListener;
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener;

import java.util.Collections;
import java.util.List;

import media.MediaConstants;
import com.prisario.videoeditor.utils.DebugLog;
import photo.video.maker.music.slideshow.R;

public class TransitionClipAdapter extends RecyclerView.Adapter<TransitionClipAdapter.TransitionViewHolder> {
    private Context context;
    /**
     * The list is kept by reference. Selection flags, default image durations and drag reordering
     * all change the caller's list and its items.
     */
    private List<MediaItem> items;
    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public TransitionClipAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Valid positions run from 0 to getItemCount() - 1.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Same effect as resetSelection. It is called before marking a tapped clip, so that only one
     * clip stays selected.
     */
    private void clearSelection() {
        for (MediaItem item : items) {
            item.setSelected(false);
        }
    }
    public void resetSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull TransitionViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        final MediaItem previewItem = items.get(position);
        if (previewItem == null) {
            return;
        }
        // Binding stops once the hosting activity is destroyed, since Glide refuses to start a
        // load for a destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // The last clip has no following clip, so its transition icon is hidden. INVISIBLE rather
        // than GONE keeps its space in the row layout.
        if (position == items.size() - 1) {
            holder.transitionIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.transitionIcon.setVisibility(View.VISIBLE);
        }
        if (previewItem.isImage()) {
            // An image with zero duration gets the default image duration written into the item
            // itself, so the value persists after binding.
            if (previewItem.getDuration() == 0) {
                previewItem.setDuration(MediaConstants.DEFAULT_IMAGE_DURATION);
            }
            holder.typeIcon.setBackgroundResource(R.drawable.vector_image);
        } else if (previewItem.isVideo()) {
            holder.typeIcon.setBackgroundResource(R.drawable.vector_video);
        }

        long duration;
        // A nonzero final duration wins over the raw duration.
        if (previewItem.getFinalDuration() != 0L) {
            duration = previewItem.getFinalDuration();
        } else {
            duration = previewItem.getDuration();
        }
        // Durations under 100 ms are shown as 100 ms, so 40 ms displays the same as 100 ms.
        // Durations above one hour use formatDuration, and everything else uses the mm:ss.S
        // pattern.
        if (duration < 100) {
            holder.durationText.setText(TimeUtils.formatTime(
                    100L, "mm:ss.S"));
        } else if (duration > 3600000L) {
            holder.durationText.setText(TimeUtils.formatDuration(duration));
        } else {
            holder.durationText.setText(TimeUtils.formatTime(
                    duration, "mm:ss.S"));
        }
        // Thumbnails are decoded at 70dp square, and Glide caches both the source and the resized
        // result on disk.
        Glide.with(context).load(items.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DensityUtil.dp2px(context, 70f),
                        DensityUtil.dp2px(context, 70f)).into(holder.thumbnailView);
        // The selected state wins. Otherwise the icon after clip i depends on the transition
        // filter of item i + 1, so a null filter or NONE gives the plain unselected icon.
        if (previewItem.isSelected()) {
            holder.transitionIcon.setImageResource(R.drawable.ic_tran_select);
        } else {
            if (position != items.size() - 1) {
                // 以下一张预览项是否有转场效果，修改转场icon状态
                MediaItem nextItem = this.items.get(position + 1);
                TransitionFilter transitionFilter = nextItem.getTransitionFilter();
                if (transitionFilter == null || transitionFilter.getTransitionType() == TransitionType.NONE) {
                    holder.transitionIcon.setImageResource(R.drawable.ic_tran_unselect);
                } else {
                    holder.transitionIcon.setImageResource(R.drawable.ic_tran_unselect_exist);
                }
            } else {
                // The last clip has no next item to inspect, so it always gets the plain icon.
                holder.transitionIcon.setImageResource(R.drawable.ic_tran_unselect);
            }
        }

        // The listener reads the holder's current position on click. Selection is exclusive, and the whole list
        // is redrawn to clear the other icons.
        holder.transitionIcon.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            // A holder that is being removed or is waiting for layout has no adapter position, and
            // its click is ignored.
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            clearSelection();
            items.get(currentPosition).setSelected(true);
            // A full rebind is needed because the previously selected row, wherever it is, must
            // redraw its icon as unselected.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, currentPosition);
            }
        });
    }

    @NonNull
    @Override
    public TransitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.item_transition, parent, false);
        return new TransitionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int position) {
        // The incoming position is shifted down by one, and 0 is clamped to 0. For example, 3
        // selects item 2, while both 0 and 1 select item 0. Targets at or beyond the list size are
        // ignored. Earlier selection flags are left as they are.
        int newPosition = position - 1;
        if (newPosition == -1) {
            newPosition = 0;
        }
        DebugLog.debug("TransitionClipAdapter", "setIsSelect: "+newPosition);
        if (newPosition >= items.size()) {
            return;
        }
        items.get(newPosition).setSelected(true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Implements the drag callbacks used by the recycler's item helper. It changes the outer
     * adapter's list directly.
     */
    class TransitionViewHolder extends RecyclerView.ViewHolder implements ItemDragStateListener, ItemMoveListener {
        TextView durationText;
        AppCompatImageView thumbnailView;
        AppCompatImageView transitionIcon;
        AppCompatImageView typeIcon;
        private AnimatorSet selectAnimator;
        public TransitionViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.image_select);
            transitionIcon = view.findViewById(R.id.image_tran_icon);
            typeIcon = view.findViewById(R.id.image_type);
            durationText = view.findViewById(R.id.text_duration);
        }
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves whose target is position 0 are dropped, so nothing can be placed into the
            // first slot by dragging.
            if (toPosition == 0) {
                return;
            }
            if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
                // Adjacent swaps shift every item in between by one. For example, moving 1 to 3
                // swaps (1,2) then (2,3): the item at 1 ends at 3, and the items from 2 and 3 move
                // up. No adapter notification is sent here.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
            }
        }

        @Override
        public void onItemClear(boolean moved) {
            if (selectAnimator != null) {
                // AnimatorSet.cancel() also fires onAnimationEnd, which sets alpha to 0.5. That is
                // why full alpha is restored after cancelling, not before.
                selectAnimator.cancel();
                selectAnimator = null;
            }
            this.itemView.setAlpha(1f);
            // A drop without a move rebinds every row. After a real move, no refresh happens here.
            if (!moved) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemSelected() {
            // Fades the row 1 → 0 → 1 over 500 ms, then leaves it at half alpha until onItemClear.
            // The set is kept in selectAnimator so onItemClear can cancel it.
            AnimatorSet set = new AnimatorSet();
            selectAnimator = set;
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                    this.itemView, "alpha", 1, 0, 1);
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(animator4);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TransitionViewHolder.this.itemView.setAlpha(0.5f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }
}
