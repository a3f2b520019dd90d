/*
 * Shows a list of media items as thumbnails with a type icon, a duration label and a selection
 * mask, and lets the user pick one item and reorder the items by dragging. The adapter keeps the
 * caller's list reference, so selection flags and drag swaps change that same list. A tap clears
 * every flag, flags the tapped item, reports it through OnMediaActionListener and redraws all
 * rows. The view holder receives the drag callbacks: onItemSelected and onItemClear bracket a drag
 * and report its start and end, while onItemMove reorders the list by adjacent swaps and reports
 * each step.
 */
package com.prisario.videoeditor.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.recyclerview.ItemDragStateListener;
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener;

import java.util.Collections;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class ChildEditorMediaAdapter extends RecyclerView.Adapter<ChildEditorMediaAdapter.MyViewHolder> {

    /**
     * Shared with the caller and not copied; it may be null, which getItemCount treats as zero
     * rows.
     */
    private List<MediaItem> items;
    private Context context;

    public ChildEditorMediaAdapter(Context context, List<MediaItem> channel1Items) {
        this.context = context;
        this.items = channel1Items;
    }

    /**
     * Optional; every callback checks it for null, so with no listener, taps and drags only change
     * local state.
     */
    private OnMediaActionListener listener;

    /**
     * 判断position在合法范围内
     */
    private boolean isPositionValid(int position) {
        // Accepts 0 through getItemCount() - 1; with a null or empty list no index is valid, so
        // drag moves are ignored.
        return position < getItemCount() && position > -1;
    }

    /**
     * 清空所有选择
     */
    public void deselectAll() {
        // Only clears the flags and does not notify the adapter, so the caller must refresh for
        // the masks to disappear.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
    }

    /**
     * 清空选择
     */
    private void clearSelections() {
        for (MediaItem item : items) {
            item.setSelected(false);
        }
    }

    public interface OnMediaActionListener {
        /**
         * 拖动开始
         */
        void onDragStarted();
        /**
         * 拖动结束
         * @param isChangeOrder 顺序是否变化
         */
        void onDragFinished(boolean isChangeOrder);
        /**
         * item被点击
         * @param view 点击的view
         * @param position 点击position
         */
        void onItemClicked(View view, int position);

        /**
         * 拖动item时触发
         * @param fromPosition item原位置
         * @param toPosition 当前位置
         */
        void onItemMoved(int fromPosition, int toPosition);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (getItems() == null) {
            return;
        }
        final MediaItem entity = getItems().get(position);
        if (entity == null) {
            return;
        }
        // Glide.with on a destroyed Activity throws, so binding stops here once the screen is
        // gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        //设置标志
        if (entity.isImage()) {
            holder.typeIcon.setBackgroundResource(R.drawable.vector_image);
            // Images show their final duration, falling back to the raw duration when the final
            // one is 0.
            holder.durationText.setText(TimeUtils.formatDuration(entity.getFinalDuration() == 0 ? entity.getDuration() : entity.getFinalDuration(), "mm:ss.S"));
        } else if (entity.isVideo()) {
            holder.typeIcon.setBackgroundResource(R.drawable.vector_video);
            long duration = entity.getFinalDuration() != 0 ? entity.getFinalDuration() : entity.getDuration();
            // Very short clips are labelled as 100 ms, so a 40 ms clip reads as
            // formatDuration(100); clips over 3,600,000 ms (one hour) switch to the hour format.
            if (duration < 100) {
                holder.durationText.setText(TimeUtils.formatDuration(100, "mm:ss.S"));
            } else if (duration > 3600000) {
                holder.durationText.setText(TimeUtils.formatHourDuration(duration));
            } else {
                holder.durationText.setText(TimeUtils.formatDuration(duration, "mm:ss.S"));
            }
        }
        // Thumbnails are decoded at 400x400 and never written to Glide's disk cache, so each bind
        // loads from the path again.
        Glide.with(context)
                .load(items.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(400, 400)
                .into(holder.thumbnail);

        boolean isSelected = getItems().get(position).isSelected();
        if (isSelected) {
            holder.selectMask.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // selected.
            holder.selectMask.setVisibility(View.INVISIBLE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空状态，只保留当前选择的item的状态，模拟单选效果
                clearSelections();
                items.get(position).setSelected(true);
                if (listener != null) {
                    listener.onItemClicked(view, position);
                }
                // A full refresh is needed because the previously selected row, wherever it is,
                // must hide its mask.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_child_edit, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    public void selectItem(int position) {
        // Indexes past the last item are ignored; other items keep their flags, so this adds to
        // the selection rather than replacing it.
        if (position > items.size() - 1) {
            return;
        }
        items.get(position).setSelected(true);
        //此处一定要调用更新方法，刷新数据
        notifyDataSetChanged();
    }

    public void setListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row views and receives the drag callbacks; rootView is the whole row, used both
     * for taps and for the drag fade.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemDragStateListener, ItemMoveListener {
        //媒体素材缩略图
        ImageView thumbnail;
        //选中标志
        FrameLayout selectMask;
        //类型图标
        AppCompatImageView typeIcon;
        //文件时长
        TextView durationText;
        //根节点
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.image_select);
            selectMask = itemView.findViewById(R.id.rl_media_select);
            typeIcon = itemView.findViewById(R.id.image_type);
            durationText = itemView.findViewById(R.id.text_duration);
        }

        @Override
        public void onItemMove(int oldPosition, int currentPosition) {
            // Both indexes must be in range; otherwise nothing moves and the listener is not told.
            if (checkPosition(ChildEditorMediaAdapter.this, oldPosition) && checkPosition(ChildEditorMediaAdapter.this, currentPosition)) {
                // Adjacent swaps carry the item one step at a time. Moving 1 to 4 swaps (1,2),
                // (2,3) and (3,4), so the dragged item lands at 4 and the items that were at 2 to
                // 4 shift up one place.
                if (oldPosition < currentPosition) {
                    for (int i = oldPosition; i < currentPosition; i++) {
                        //执行交换
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = oldPosition; i > currentPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                if (listener != null) {
                    listener.onItemMoved(oldPosition, currentPosition);
                }
            }
        }

        @Override
        public void onItemClear(boolean isDrop) {
            // Undoes the 0.5 alpha left behind by onItemSelected's animation.
            rootView.setAlpha(1.0f);
            if (listener != null) {
                listener.onDragFinished(isDrop);
            }
        }
        @Override
        public void onItemSelected() {
            if (listener != null) {
                listener.onDragStarted();
            }
            AnimatorSet set = new AnimatorSet();
            // Blinks from opaque to transparent and back over 500 ms; when it ends, the row is
            // left half transparent until onItemClear.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 1.f, 0.f, 1.f);
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(alpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    rootView.setAlpha(0.5f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();
        }
    }

    /**
     * 判断position在合法范围内
     */
   static boolean checkPosition(ChildEditorMediaAdapter mediaAdapter,int position) {
        // Static entry point, so the inner holder goes through the same range rule as the adapter.
        return mediaAdapter.isPositionValid(position);
    }
    
}
