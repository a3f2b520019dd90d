/*
 * Shows the clips being edited, each with a thumbnail, type icon, duration, delete button and
 * selection mark, followed by one trailing add-clip slot. The adapter copies the given clips into
 * its own list and appends a placeholder item, and getItemViewType treats the last index as that
 * slot, so the methods that rebuild the list re-append the placeholder last. Selection lives both
 * in the items' flags and in selectedPosition; a row tap rewrites both, and removeItem shifts the
 * index. Dragging goes through the clip view holder: onItemSelected scales the row up, onItemMove
 * swaps clips in this list and in MediaDataRepository, and onItemClear scales the row back and
 * reports the finished drag. Taps, deletes and add presses are reported through
 * ClipActionListener, while moves and drag ends go through ClipDragListener.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.entity.MediaType;
import com.prisario.mediasdk.module.entity.PhotoMediaItem;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.recyclerview.ItemDragStateListener;
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.DebugLog;
import photo.video.maker.music.slideshow.R;

/**
 * 剪辑素材adapter
 */
public class ClipEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Ends with placeholderItem after construction, setItems and replaceItems; getItemCount
     * includes it, so an adapter holding three clips reports four rows.
     */
    private List<MediaItem> items = new ArrayList<>();
    /**
     * A blank photo item that only marks the add slot; it is what onClipSelected receives when the
     * add button is tapped.
     */
    private MediaItem placeholderItem = new PhotoMediaItem();
    private ClipActionListener clipListener;
    /**
     * Index of the last tapped clip, kept alongside the items' own flags; it stays 0 until a tap
     * or setSelectedPosition.
     */
    private int selectedPosition;
    private ClipDragListener dragListener;
    /**
     * Written by the video branch of onBindViewHolder, holding the duration of the last video row
     * bound.
     */
    private long duration;
    /**
     * Set to true in the constructor; the add slot gets its icon and click listener only while it
     * is true.
     */
    private boolean showAddButton;

    public interface ClipActionListener {
        /**
         * 拖动开始时
         */
        void onDragStarted();
        /**
         * 删除按钮被点击
         * @param item item能获取当前点击的item信息
         * @param view 被点击的view可用于给被点击的按钮添加动画
         */
        void onClipClick(MediaItem item, View view, int position);

        /**
         * item 被选中
         * @param item item能获取当前点击的item信息
         */
        void onClipSelected(MediaItem item, int position);
    }

    public interface ClipDragListener {
        /**
         * 当item被拖动时触发
         * @param selectedPosition 被拖动的item的位置
         * @param currentSelectedPosition 拖动当前所到达的位置
         */
        void onClipMoved(int selectedPosition, int currentSelectedPosition);
        /**
         * 拖动完成时触发
         * @param order 顺序是否被改变
         */
        void onClipDragFinished(boolean order);
    }

    public ClipEditAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        // The caller's list is copied, so later changes to it do not reach the adapter until
        // setItems or replaceItems.
        this.items.addAll(items);
        this.items.add(placeholderItem);
         showAddButton = true;
    }

    /**
     * 判断position在合法范围内
     */
    private boolean isPositionValid(int position) {
        // Excludes the placeholder index, so drag moves cannot land on the trailing add slot.
        return position < getItemCount() - 1 && position > -1;
    }

    /**
     * 替换数据
     * @param isRefresh 是否立即刷新
     */
    public void replaceItems(List<MediaItem> items,boolean isRefresh){
        this.items.remove(placeholderItem);
        this.items.clear();
        this.items.addAll(items);
        this.items.add(placeholderItem);
        // When isRefresh is false, the list has already changed but the RecyclerView was not told,
        // so the caller must notify it.
        if (isRefresh){
            notifyDataSetChanged();
        }
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        // Clears the flags only; selectedPosition and the views are left as they are, so callers
        // refresh afterwards.
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            item.setSelected(false);
        }
    }

    /**
     * 设置选择
     * @param item 被设置的对象
     * @param isSelected 是否选中
     */
    public void setItemSelected(MediaItem item, boolean isSelected) {
        // Changes only the flag; there is no refresh and selectedPosition is untouched.
        item.setSelected(isSelected);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 返回第一个被选中的item的位置，没有则返回0
     */
    @Deprecated
    public int getSelectedIndex() {
        // Returns 0 both when the first clip is selected and when none is, so an adapter with no
        // flags set gives the same answer as one with row 0 selected.
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (item.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    public List<MediaItem> getItems() {
        // Returns the internal list itself, including the placeholder at the end.
        return items;
    }

    public void removeItem(View view, int position) {
        // Positions at or past the end of the list are ignored.
        if (position >= items.size()) {
            return;
        }
        items.remove(position);
       // notifyItemRemoved lets the RecyclerView animate the row out, while the fade below runs on
       // the view the caller passed in.
       notifyItemRemoved(position);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1,0);
        objectAnimator.setDuration(600);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the 600 ms fade, a full refresh rebinds every row, and the alpha is reset
                // to 1 so the view is not left invisible when it is recycled.
                notifyDataSetChanged();
                view.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Keeps the index on the same clip when an earlier one is removed: with clip 3 selected,
        // removing 1 gives 2. Removing the selected clip itself moves the index to the previous
        // row.
        if (selectedPosition >= position) {
            selectedPosition--;
        }
    }

    public void setClipListener(ClipActionListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setDragListener(ClipDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Re-appends the placeholder so the add slot stays last; unlike replaceItems, this always
        // notifies.
        this.items.add(placeholderItem);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the add slot and type 1 is a clip; this relies on the placeholder being
        // the last element.
        if (position == items.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 带"select"负载时只刷新选中标志
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A "select" payload only flips the selection mark and avoids reloading the thumbnail; any
        // other payload, or an add-slot holder, falls through to the full bind.
        if (payloads.contains("select") && holder instanceof ClipViewHolder){
            ((ClipViewHolder) holder).pressIcon.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
        }else{
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_add_clip_layout, parent, false);
            AddClipViewHolder addClipViewHolder = new AddClipViewHolder(view);
            return addClipViewHolder;
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_clip_layout, parent, false);
        ClipViewHolder clipViewHolder = new ClipViewHolder(view);
        return clipViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items == null) {
            return;
        }
        // Glide.with on a destroyed Activity throws, so binding stops once the screen is gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        final MediaItem item = items.get(position);

        if (holder instanceof ClipViewHolder) {
            final ClipViewHolder clipHolder = (ClipViewHolder) holder;
            //设置标志
            clipHolder.deleteIcon.setBackgroundResource(R.drawable.vector_delete);
            if (item.getMediaType() == MediaType.PHOTO) {
                glide(position, clipHolder, item);
                // Photos show only the final duration. Below 100 ms the label reads 100 ms, and
                // from 3,600,000 ms (one hour) it switches to the hour format.
                long duration = item.getFinalDuration();
                if (duration >= 3600000) {
                    clipHolder.durationText.setText(TimeUtils.formatHourDuration(duration));
                }else {
                    clipHolder.durationText.setText(TimeUtils.formatDuration(duration > 100 ? duration : 100, "mm:ss.S"));
                }
                clipHolder.mimeTypeIcon.setImageResource(R.drawable.vector_image);
            } else if (item.getMediaType() == MediaType.VIDEO) {
                // Videos show the trimmed file unless CollectionUtils.isEmpty reports the trim
                // path empty; in that case they show the source path.
                String path = CollectionUtils.isEmpty(items.get(position).getTrimPath()) ? items.get(position).getPath() : items.get(position).getTrimPath();
                Glide.with(context).load(path).override(400, 400).centerCrop().into(clipHolder.clipImage);
                // Assigns the adapter's duration field rather than a local, falling back to the
                // raw duration when the final one is 0; the same 100 ms floor and one-hour switch
                // apply as for photos.
                duration = item.getFinalDuration() != 0 ? item.getFinalDuration() : item.getDuration();
                DebugLog.log("ClipEditAdapter","params:duration:"+duration+",i:"+position);
                if (duration >= 3600000) {
                    clipHolder.durationText.setText(TimeUtils.formatHourDuration(duration));
                }else {
                    clipHolder.durationText.setText(TimeUtils.formatDuration(duration > 100 ? duration : 100, "mm:ss.S"));
                }
                clipHolder.mimeTypeIcon.setImageResource(R.drawable.vector_video);
            }
            clipHolder.pressIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            clipHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, not at bind time, so the listener gets the
                    // clip's current index after drags or removals; NO_POSITION means the row is
                    // leaving the list, and the tap is dropped.
                    int currentPosition = clipHolder.getBindingAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (clipListener != null) {
                        clipListener.onClipClick(item, view, currentPosition);
                    }
                }
            });
            clipHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single selection: every flag is cleared and the tapped one set, and the full
                    // refresh hides the old mark wherever it is.
                    clearSelection();
                    item.setSelected(true);
                    selectedPosition = clipHolder.getBindingAdapterPosition();
                    notifyDataSetChanged();
                    if (clipListener != null) {
                        // Passes the same live position as selectedPosition.
                        clipListener.onClipSelected(item, selectedPosition);
                    }
                }
            });
            clipHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed, so other handlers of the
                    // gesture still receive it.
                    return false;
                }
            });
        } else if (holder instanceof AddClipViewHolder && showAddButton) {
            AddClipViewHolder addClipHolder = (AddClipViewHolder) holder;
            addClipHolder.addIcon.setBackgroundResource(R.drawable.vector_add_edit_clips);
            addClipHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clipListener != null) {
                        // The add slot reports the placeholder item and its bound index through
                        // onClipSelected, so the listener tells it apart from a clip by the item
                        // or the position.
                        clipListener.onClipSelected(item, position);
                    }
                }
            });
        }

    }

    /**
     * 加载图片
     * @param position item索引
     * @param clipHolder ViewHolder
     * @param item 当前item
     */
    private void glide(int position, ClipViewHolder clipHolder, MediaItem item) {
        // centerCrop fills the square thumbnail and cuts off whatever lies outside its aspect
        // ratio.
        Glide.with(context)
                //如果有裁剪图片就显示裁剪图片，没有就显示原图
                .load(CollectionUtils.isEmpty(items.get(position).getCropPath()) ? items.get(position).getPath() : items.get(position).getCropPath())
                .override(400, 400) //显示时使用400*400的缩略图
                .centerCrop()
                .into(clipHolder.clipImage);

    }
    /**
     * Holder for the trailing add-slot row.
     */
    static class AddClipViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView addIcon;
        RelativeLayout boundLayout;

        public AddClipViewHolder(@NonNull View itemView) {
            super(itemView);
            boundLayout = itemView.findViewById(R.id.rl_bound);
            addIcon = itemView.findViewById(R.id.img_add_clip);
        }
    }

    class ClipViewHolder extends RecyclerView.ViewHolder implements ItemDragStateListener, ItemMoveListener {
        /**
         * Set by onItemMove during a drag, so that onItemClear reports a finish only when the row
         * was actually dragged over another position.
         */
        boolean move = false;

        //剪切图
        AppCompatImageView clipImage;
        //类型标志
        AppCompatImageView mimeTypeIcon;
        //删除按钮
        AppCompatImageView deleteIcon;
        //时长
        TextView durationText;
        //是否被拖动或点击
        ImageView pressIcon;
        //根节点view
        View rootView;

        public ClipViewHolder(View itemView) {
            super(itemView);

            clipImage = itemView.findViewById(R.id.img_clip);
            mimeTypeIcon = itemView.findViewById(R.id.img_clip_mime_type);
            deleteIcon = itemView.findViewById(R.id.img_delete);
            durationText = itemView.findViewById(R.id.txt_duration);
            pressIcon = itemView.findViewById(R.id.img_press);
            rootView = itemView;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            move = true;
            // Both indexes must lie below getItemCount() - 1, so the placeholder can never be
            // swapped out of last place; out-of-range moves change nothing, but they are still
            // reported to dragListener below.
            if (checkPosition(ClipEditAdapter.this, fromPosition) && checkPosition(ClipEditAdapter.this, toPosition)) {
                // Adjacent swaps carry the clip one step at a time: moving 0 to 2 swaps (0,1) then
                // (1,2), and moving 2 to 0 swaps (2,1) then (1,0).
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                try{
                    // The repository is given the same move so its data follows this list; a
                    // failure there is only printed, and this list stays reordered anyway.
                    MediaDataRepository.getInstance().swapAdjoinOperate(fromPosition, toPosition);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
            if (dragListener != null) {
                dragListener.onClipMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemClear(boolean order) {
            AnimatorSet set = new AnimatorSet();
            // Shrinks the row from 1.2 back to normal size over 500 ms, undoing onItemSelected.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, "scaleX", 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, "scaleY", 1.2f, 1.0f);
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.start();
            // Reports the end of a drag at most once per drag, and only if a move happened;
            // picking a clip up and dropping it without moving ends silently.
            if (move) {
                move = false;
                if (dragListener != null) {
                    dragListener.onClipDragFinished(order);
                }
            }
        }

        @Override
        public void onItemSelected() {
            if (clipListener != null) {
                // Drag start is reported through clipListener, while moves and the finish go to
                // dragListener.
                clipListener.onDragStarted();
            }
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, "scaleX", 1.0f, 1.2f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f, 1.2f);
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.start();
        }
    }

    static boolean checkPosition(ClipEditAdapter adapter,int position) {
        // Shared range check, so the holder applies the adapter's rule that excludes the
        // placeholder.
        return adapter.isPositionValid(position);
    }

}
