/*
 * setItems copies the caller's uris into the adapter's own list, adds the ADD_ITEM sentinel at the
 * end when there is room, then rebinds everything. Cells are square ImageViews built in code at 72
 * dp with an 8 dp end margin, and a bind shows either the add icon or the image. A tap passes the
 * cell's uri and its current position, so the caller tells the add cell apart by comparing with
 * ADD_ITEM.
 */
package com.prisario.videoeditor.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;
import photo.video.maker.music.slideshow.R;

/**
 * Row of the feedback screen's attached screenshots, followed by an "add" cell ({@link #ADD_ITEM})
 * while fewer than {@link #MAX_IMAGES} are attached. A tap reports the cell's uri.
 */
public class FeedbackAttachmentAdapter extends RecyclerView.Adapter<FeedbackAttachmentAdapter.Holder> {
    /**
     * A sentinel matched with equals and never loaded as an image.
     */
    public static final Uri ADD_ITEM = Uri.parse("feedback://add");
    private static final int MAX_IMAGES = 6;
    private final LayoutInflater inflater;
    private final List<Uri> items = new ArrayList<>();
    private ItemClickListener<Uri> listener;

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List<Uri> images) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
        // Example: 5 images give 6 cells with the add cell last; 6 images give 6 cells without it;
        // null gives the add cell alone.
        if (items.size() < MAX_IMAGES) {
            items.add(ADD_ITEM);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<Uri> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(inflater.getContext());
        int size = DensityUtil.dipToPx(inflater.getContext(), 72f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMarginEnd(DensityUtil.dipToPx(inflater.getContext(), 8f));
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Uri uri = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        if (ADD_ITEM.equals(uri)) {
            // Scale type is set on each bind because recycled views move between the add cell and
            // image cells.
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.vector_add);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageURI(uri);
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time; the uri was captured at bind.
                listener.onItemClick(uri, v, holder.getBindingAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
