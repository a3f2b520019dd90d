/*
 * Shows one row per media folder (a MediaSet) with a cover thumbnail and the folder's name. The
 * list of sets is given to the constructor, and its size sets the row count. On each bind, the
 * adapter scans the shared MediaListModel singleton for media in the set's bucket and loads the
 * first match's path with Glide. The context that Glide needs is captured in onCreateViewHolder,
 * which RecyclerView always calls before it binds a holder.
 */
package com.prisario.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import media.view.CollectionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.videoeditor.entity.MediaEntity;
import com.prisario.videoeditor.entity.MediaSet;
import com.prisario.videoeditor.model.MediaListModel;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class AllMediaRecyclerAdapter extends RecyclerView.Adapter<AllMediaRecyclerAdapter.AllMediaViewHolder> {

    private List<MediaSet> mediaSets = new ArrayList<>();
    private Context context;

    /**
     * The caller's list reference replaces the empty list from the field initializer and is not
     * copied.
     */
    public AllMediaRecyclerAdapter(List<MediaSet> mediaSets) {
        this.mediaSets = mediaSets;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AllMediaViewHolder holder, int position) {
        MediaSet mediaSet = mediaSets.get(position);
        List<MediaEntity> entityList = new ArrayList<>();
        // This rescans all media on every bind, so binding cost grows with the total media count.
        for (MediaEntity entity : MediaListModel.getInstance().getAllMedia()) {
            // A bucket id of -1 matches every entity. For example, a set with bucket 5 and
            // entities in buckets 5, 3 and 5 collects two entries.
            if (mediaSet.getBucketId() == -1 || entity.bucketId == mediaSet.getBucketId()) entityList.add(entity);
        }
        // A set with no matching media stops here, so no image or name is set on the holder.
        if(CollectionUtils.isEmpty(entityList)){
            return;
        }

        // Glide will not start a load for an Activity that has already been destroyed, so binding
        // stops before that call.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }

        // The first matching entity serves as the folder's cover.
        String path = entityList.get(0).path;

        ((RequestBuilder) Glide.with(context)
                .load(path)
                .centerCrop())
                .into(holder.getImageView());
        holder.getNameView().setText(mediaSet.name);
        holder.itemView.setOnClickListener(v -> {

        });
    }

    @Override
    public AllMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is stored for use by onBindViewHolder.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fragment_all_media, parent, false);
        return new AllMediaViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mediaSets.size();
    }

    /**
     * The views are looked up once, when the row is inflated, and reused on every rebind.
     */
    static class AllMediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private TextView nameView;

        private TextView countView;

        public AllMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name_txt);
            countView = itemView.findViewById(R.id.count_txt);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
