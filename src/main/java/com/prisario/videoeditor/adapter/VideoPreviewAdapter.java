/*
 * Fills a list with preview rows that all show the same fixed drawable. The row count comes only
 * from the itemCount field, and each row is inflated through the stored context.
 */
package com.prisario.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import photo.video.maker.music.slideshow.R;

/***
 * 预览适配器
 */
@Deprecated
public class VideoPreviewAdapter extends RecyclerView.Adapter<VideoPreviewAdapter.PreviewViewHolder> {

    private Context context;

    /**
     * The sole source for getItemCount; no data list backs the rows.
     */
    private int itemCount;

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        // The position is not used: every row gets the same image.
        holder.previewImage.setImageResource(R.drawable.vector_back_black);
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_video_preview_layout, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Static, so a holder keeps no reference to the adapter instance.
     */
    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.image_preview);
        }
    }
}
