/*
 * Feeds a RecyclerView from a list of GroupEntity that is kept by reference. onCreateViewHolder
 * inflates an item_select_album row and wraps it in an AlbumHolder, which looks up its three views
 * once. onBindViewHolder passes the group at each position to bind, which fills the cover, title
 * and count. The activity is used both to load images and to resolve string resources.
 */
package com.prisario.videoeditor.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.entity.GroupEntity;
import com.prisario.videoeditor.utils.ImageLoader;
import com.prisario.videoeditor.utils.StringFormatUtils;

import java.util.List;

import photo.video.maker.music.slideshow.R;

/**
 * Adapter for the album picker list. Each row shows a group's cover, bucket name and formatted
 * item count.
 */
public class SelectAlbumAdapter extends RecyclerView.Adapter<SelectAlbumAdapter.AlbumHolder> {
    private BaseActivity activity;
    /**
     * Stored as given, not copied, so later changes to this list show up only after the adapter is
     * notified; a null list is treated as empty.
     */
    private List<GroupEntity> groups;
    private LayoutInflater inflater;

    public SelectAlbumAdapter(BaseActivity activity, List<GroupEntity> groups) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
    }

    public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GroupEntity group;
        ImageView imageView;
        TextView titleView;
        TextView countView;
        /**
         * The holder registers itself as the row's click listener, but onClick has an empty body,
         * so tapping a row currently does nothing.
         */
        AlbumHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slideshow_item_album);
            titleView = itemView.findViewById(R.id.slideshow_item_album_title);
            countView = itemView.findViewById(R.id.slideshow_item_album_count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            // Holders are recycled across positions, so this field is overwritten on every bind
            // and always reflects the row's current group.
            this.group = group;
            ImageLoader.display(activity, this.group, imageView);
            titleView.setText(this.group.getBucketName());
            // The raw count goes through formatThousands, and that text fills the placeholder in
            // R.string.count.
            countView.setText(activity.getString(R.string.count, StringFormatUtils.formatThousands(this.group.getCount())));
        }

        @Override
        public void onClick(View v) {
        }

    }

    @Override
    public void onBindViewHolder(@NonNull SelectAlbumAdapter.AlbumHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @NonNull
    @Override
    public SelectAlbumAdapter.AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(inflater.inflate(R.layout.item_select_album, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        return groups == null ? 0 : groups.size();
    }
}
