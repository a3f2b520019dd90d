/*
 * Shows a grid of video tiles, each bound with a 200×200 Glide thumbnail and an mm:ss duration,
 * with an optional add tile in the last slot. getItemViewType picks the tile kind for a position.
 * onCreateViewHolder inflates the same layout for both kinds but wraps it in a different holder.
 * onBindViewHolder then fills whichever holder it receives. All three read the shared videos list,
 * and the context is used for both inflation and image loading.
 */
package com.prisario.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.videoeditor.entity.ProjectVideo;
import com.prisario.videoeditor.utils.TimeUtils;
import com.prisario.videoeditor.view.ImageView.RoundAngleImageView;
import com.prisario.videoeditor.view.recyclerview.RecyclerItemClickListener;

import java.util.List;

import photo.video.maker.music.slideshow.R;

public class MainWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private boolean showAddItem;
    private List<ProjectVideo> videos;

    // No item click listener is ever assigned, so clicks have no effect.
    private RecyclerItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the add tile and is used only for the final slot when showAddItem is set;
        // every other slot is type 1. With three videos and showAddItem true, position 2 is type 0
        // and positions 0 and 1 are type 1.
        return position == videos.size() - 1 && showAddItem ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add tile still reads videos at its position, so the last slot needs a non-null entry
        // for the add icon to be drawn; a null entry there returns before any binding.
        ProjectVideo videoInfo = videos.get(position);
        if (videoInfo == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed Activity, so binding stops here once the
        // host is gone.
        if ((context instanceof Activity) && ((Activity) context).isDestroyed()) {
            return;
        }
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            Glide.with(context).load(videoInfo.getPath()).override(200, 200).into(videoHolder.image);
            videoHolder.durationText.setText(TimeUtils.format(videoInfo.getDuration(), "mm:ss"));
            videoHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemClickListener();
                }
            });
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addHolder = (AddViewHolder) holder;
            addHolder.image.setImageResource(R.drawable.vector_add_drafts);
            addHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemClickListener();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 comes from the add-tile case in getItemViewType; the add holder looks up only
        // the image view because it shows no duration.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_work_and_drafts_layout, parent, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_work_and_drafts_layout, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView makes no type or bind calls until videos
        // holds entries.
        return videos == null ? 0 : videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView image;
        private TextView durationText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main_snopshot);
            durationText = itemView.findViewById(R.id.main_txt_duration);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView image;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main_snopshot);
        }
    }
}
