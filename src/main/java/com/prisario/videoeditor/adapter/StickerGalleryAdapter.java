/*
 * Shows a sticker gallery with an add entry in front: whenever the list is non-empty, index 0
 * holds a blank StickerGalleryData that renders the add icon and has no visible delete button.
 * setItems and addItem keep that placeholder at the front. Tapping a row hands its position and
 * item to OnGalleryItemClickListener. The delete button removes the entry from storage through
 * ProjectDataHelper and then from the list.
 */
package com.prisario.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import media.view.CollectionUtils;

import com.bumptech.glide.Glide;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData;
import com.prisario.videoeditor.utils.ProjectDataHelper;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Either null, empty, or a placeholder at index 0 followed by real entries; positions seen by
     * the listener count the placeholder, so real entry i sits at position i + 1.
     */
    private List<StickerGalleryData> items;
    private OnGalleryItemClickListener listener;

    public interface OnGalleryItemClickListener {
        void onGalleryItemClick(int position, StickerGalleryData stickerGalleryData);
    }

    public StickerGalleryAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Context mContext = this.context;
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return;
        }
        // Both loads are 80 by 80 pixels. At position 0 the path load is replaced by the add icon,
        // because a second into() on the same ImageView cancels the first request.
        Glide.with(mContext).load(items.get(position).getPath()).override(80, 80).into(holder.selectImage);
        //本地资源
        if (position == 0) {
            Glide.with(mContext).load(R.drawable.vector_gallery_add).override(80, 80).into(holder.selectImage);
            // INVISIBLE keeps the button's space, so the placeholder cell is laid out like the
            // others.
            holder.deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_gallery, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null before any setItems or addItem call, and counted as zero.
        return items == null ? 0 : items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView selectImage;
        ImageView deleteImage;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            selectImage = itemView.findViewById(R.id.image_select);
            deleteImage = itemView.findViewById(R.id.delete_img);
            // Deletes the stored record first, then drops it from the list at the same binding
            // position, and rebinds all rows so the later positions shift down by one.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CollectionUtils.isEmpty(items)) {
                        return;
                    }
                    ProjectDataHelper.deleteStickerGallery(items.get(getBindingAdapterPosition()));
                    items.remove(getBindingAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the list after earlier
                    // deletions.
                    if (listener != null && !CollectionUtils.isEmpty(items)) {
                        int pos = getBindingAdapterPosition();
                        listener.onGalleryItemClick(pos, items.get(pos));
                    }
                }
            });
        }
    }

    /**
     * 添加一条记录
     */
    public void addItem(StickerGalleryData stickerGalleryData) {
        // The first add into an empty or null list creates the placeholder, so the new entry lands
        // at index 1.
        if (CollectionUtils.isEmpty(items)) {
            items = new ArrayList<>();
            items.add(new StickerGalleryData());
        }
        items.add(stickerGalleryData);
        notifyDataSetChanged();
    }

    /**
     * 替换列表
     */
    public void setItems(List<StickerGalleryData> list) {
        // Always starts a fresh list; an empty or null input leaves it empty with no placeholder,
        // so the grid shows nothing, not even the add entry.
        items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            items.add(new StickerGalleryData());
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnGalleryItemClickListener listener) {
        this.listener = listener;
    }
}
