/*
 * Lists share targets, each an EditItem with a drawable and a title, and reports taps by position
 * to an OnShareItemClickListener. The item list is fixed at construction. When showPadding is
 * true, each row is padded horizontally as it is created.
 */
package com.prisario.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.entity.EditItem;

import java.util.List;

import photo.video.maker.music.slideshow.R;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyShareViewHolder> {
    private Context context;
    private List<EditItem> items;
    private OnShareItemClickListener listener;
    /**
     * Read only in onCreateViewHolder, so it applies to each row as it is inflated.
     */
    private boolean showPadding;

    public ShareAdapter(Context context, List<EditItem> items, boolean showPadding) {
        this.context = context;
        this.items = items;
        this.showPadding = showPadding;
    }

    @Override
    public void onBindViewHolder(@NonNull MyShareViewHolder holder, int position) {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        EditItem sticker = this.items.get(position);
        // The drawable id is set as the icon view's background, not as its image source.
        holder.iconView.setBackgroundResource(sticker.getDrawable());
        holder.nameView.setText(sticker.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the row's root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_layout, null, false);
        if (showPadding) {
            // dp_14 is converted to pixels and truncated to an int for the left and right sides;
            // the bottom padding is set to the existing top padding, so the row's vertical padding
            // is symmetric.
            int padding = (int) context.getResources().getDimension(R.dimen.dp_14);
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingTop());
        }
        return new MyShareViewHolder(view);
    }

    public void setListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnShareItemClickListener {
        void onItemClick(int position);
    }

    public static class MyShareViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public MyShareViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.share_icon);
            nameView = itemView.findViewById(R.id.share_name);
        }
    }
}
