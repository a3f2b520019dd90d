/*
 * Shows a list of ProjectVideo items as rows with a thumbnail, name, last-update date and
 * duration, and runs a multi-select mode over the same list. Row taps either go to the
 * OnWorkActionListener or, while selectMode is on, flip the item's select flag. Each flip redraws
 * only that row through the "select" payload and posts a SelectionChangedEvent on AppBus carrying
 * an all-selected flag and the selected count. The select flags live on the ProjectVideo objects
 * themselves, so selection state travels with the list the caller passed in.
 */
package com.prisario.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import media.view.CollectionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.SelectionChangedEvent;
import com.prisario.videoeditor.activity.DraftAndWorkActivity;
import com.prisario.videoeditor.entity.ProjectVideo;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.utils.TimeUtils;

import java.util.List;

import photo.video.maker.music.slideshow.R;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.MyWorkViewHolder> {
    private Context context;
    /**
     * Shared with the caller: getVideos hands out this same reference, and setVideos replaces it
     * without notifying the RecyclerView.
     */
    private List<ProjectVideo> videos;
    private OnWorkActionListener listener;
    /**
     * Set true only by the first long press inside DraftAndWorkActivity and cleared only by
     * clearSelection(true); while true, taps on the row, share and more buttons toggle selection
     * instead of acting.
     */
    private boolean selectMode;

    public interface OnWorkActionListener {
        /**
         * viewXY is the more button's on-screen x and y, filled by getLocationOnScreen.
         */
        void onItemMenuClick(int position, int[] viewXY);

        void onItemLongPress(int position);

        void onItemPlay(String path);

        void onItemClick(int position);
    }

    public List<ProjectVideo> getVideos() {
        return videos;
    }

    public MyWorkAdapter(Context context, List<ProjectVideo> projectVideos) {
        this.context = context;
        this.videos = projectVideos;
    }

    /**
     * Walks the whole list on every call, so each toggle costs one pass over all items.
     */
    private int getSelectedCount() {
        int size = 0;
        for (ProjectVideo video : videos) {
            if (video.isSelect()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Flips the flag, then redraws only this row with the "select" payload so the partial bind
     * just recolors the background instead of reloading the thumbnail.
     */
    private void toggleSelect(ProjectVideo video, int position) {
        if (video.isSelect()) {
            video.setSelect(false);
        } else {
            video.setSelect(true);
        }
        notifyItemChanged(position, "select");
        postSelectionState();
    }

    /**
     * Posts true only when every item is selected; the loop stops at the first unselected item and
     * posts false. An empty list reaches the final post and gives (true, 0). The count is computed
     * before the loop so both branches carry it.
     */
    public void postSelectionState() {
        int selectedCount = getSelectedCount();
        for (ProjectVideo video : videos) {
            if (!video.isSelect()) {
                AppBus.getInstance().post(new SelectionChangedEvent(false, selectedCount));
                return;
            }
        }
        AppBus.getInstance().post(new SelectionChangedEvent(true, selectedCount));
    }

    /**
     * Unselects every item and recolors all rows through the "select" payload. selectMode stays on
     * unless clearMode is true, so a caller can empty the selection without leaving select mode.
     * No SelectionChangedEvent is posted here.
     */
    public void clearSelection(boolean clearMode) {
        if (videos == null) {
            return;
        }
        for (ProjectVideo video : videos) {
            video.setSelect(false);
        }
        notifyItemRangeChanged(0, videos.size(), "select");
        if (clearMode) {
            this.selectMode = false;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MyWorkViewHolder holder, int position) {
        ProjectVideo video = videos.get(position);
        if (video == null) {
            return;
        }
        Context mContext = this.context;
        // Glide.with throws for a destroyed Activity, so binding stops before any view is touched.
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return;
        }
        DebugLog.debug("path----", "path===" + video.getPath());
        holder.nameView.setText(video.getName());
        holder.dateView.setTextSize(12);
        holder.durationView.setTextSize(12);
        // The defaults skip the memory cache, cache on disk with ALL, take the video frame at
        // 800000 microseconds (0.8 s) and center-crop. The request below turns the memory cache
        // back on, since per-request options override the defaults.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.ALL).frame(800000L).centerCrop();
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(video.getPath()).skipMemoryCache(false).into(holder.preview);
        // The date is only set when an update time exists; otherwise the date text is left as it
        // was.
        if (!CollectionUtils.isNull(video.getUpdateTime())) {
            holder.dateView.setText(TimeUtils.formatDate(video.getUpdateTime().getTime(), "MM/dd/yyyy HH:mm"));
        }
        String duration;
        long value = video.getDuration();
        // 3600000 ms is one hour: 3700000 ms takes the long format, while 90500 ms is formatted
        // with the mm:ss.S pattern.
        if (value >= 3600000L) {
            duration = TimeUtils.formatLongDuration(video.getDuration());
        } else {
            duration = TimeUtils.formatTime(video.getDuration(), "mm:ss.S");
        }
        holder.durationView.setText(duration);
        // The same two colors are applied by the payload bind, so full and partial binds agree.
        if (video.isSelect()) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_alpha1a));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        // Each listener captures this bind's video and position; in select mode every tap target
        // toggles selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelect(video, position);
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelect(video, position);
                    return;
                }
                if (listener != null) {
                    listener.onItemPlay(video.getPath());
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AndroidUtil2.isFastClick flags are dropped before the select-mode
                // check.
                if (AndroidUtil2.isFastClick()) {
                    return;
                }
                if (selectMode) {
                    toggleSelect(video, position);
                    return;
                }
                int[] xy = new int[2];
                holder.moreButton.getLocationOnScreen(xy);
                if (listener != null) {
                    listener.onItemMenuClick(position, xy);
                }
            }
        });
        // Long-press selection is only wired inside DraftAndWorkActivity, and selectMode is set
        // true nowhere else, so select mode cannot start from a row in other hosts.
        if (context instanceof DraftAndWorkActivity) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false does not consume the press, so the normal click handler runs
                    // on release.
                    if (selectMode) {
                        return false;
                    }
                    selectMode = true;
                    if (listener != null) {
                        listener.onItemLongPress(position);
                    }
                    // The pressed row becomes the first selected item and is fully rebound without
                    // a payload. No SelectionChangedEvent is posted for this first item.
                    video.setSelect(true);
                    notifyItemChanged(position);
                    return true;
                }
            });
        }
    }

    /**
     * Partial bind: with the "select" payload only the background is recolored, skipping text,
     * listeners and the thumbnail load; any other payload list falls through to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull MyWorkViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.contains("select")) {
            ProjectVideo video = videos.get(position);
            if (video.isSelect()) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.text_color_alpha1a));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public MyWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_work_layout, parent, false);
        MyWorkViewHolder holder = new MyWorkViewHolder(view);
        // Outside DraftAndWorkActivity the share icon is tinted with the accent color.
        if (!(context instanceof DraftAndWorkActivity)) {
            holder.shareButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
        }
        return holder;
    }

    /**
     * Removes by index and rebinds every row, which also refreshes the positions captured by the
     * click listeners.
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Marks every item selected and recolors through the payload bind. Unlike toggleSelect, it
     * posts no SelectionChangedEvent and does not turn on selectMode.
     */
    public void selectAll() {
        if (videos == null) {
            return;
        }
        for (ProjectVideo video : videos) {
            video.setSelect(true);
        }
        notifyItemRangeChanged(0, videos.size(), "select");
    }

    public void setListener(OnWorkActionListener listener) {
        this.listener = listener;
    }

    public void setVideos(List<ProjectVideo> videos) {
        this.videos = videos;
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    static class MyWorkViewHolder extends RecyclerView.ViewHolder {
        private ImageView preview;
        private TextView nameView;
        private TextView dateView;
        private TextView durationView;
        private AppCompatImageView shareButton;
        private AppCompatImageView moreButton;

        public MyWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.work_preview);
            nameView = itemView.findViewById(R.id.text_name);
            dateView = itemView.findViewById(R.id.text_date);
            durationView = itemView.findViewById(R.id.text_duration);
            shareButton = itemView.findViewById(R.id.share);
            moreButton = itemView.findViewById(R.id.more);
        }
    }

    /**
     * 重命名
     */
    public void updateVideo(int pos, String newName, String newPath) {
        // Updates the in-memory item, persists it through ProjectDataHelper, then rebinds all rows
        // so the new name and the thumbnail from the new path show.
        ProjectVideo video = videos.get(pos);
        video.setName(newName);
        video.setPath(newPath);
        ProjectDataHelper.updateProjectVideo(video);
        notifyDataSetChanged();
    }
}
