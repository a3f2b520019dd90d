/*
 * Binds decoration groups to item views that show each group's icon and highlight the selected
 * one. The selected index lives in the DecorateGroupSelector passed in, not in the adapter. A
 * click stores the new index there, then rebinds every row with a "select" payload, so rows
 * repaint only their background instead of reloading icons. Each icon is read from a cache file
 * when one exists; otherwise it is loaded from its URL.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import photo.video.maker.music.slideshow.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.FileDownloader;
import com.prisario.videoeditor.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class StickerDecorateGroupAdapter extends RecyclerView.Adapter<StickerDecorateGroupAdapter.DecorateGroupViewHolder> {

    private BaseActivity activity;
    private List<GroupBean> groups;
    private DecorateGroupSelector selector;

    public StickerDecorateGroupAdapter(BaseActivity activity, DecorateGroupSelector selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @NonNull
    @Override
    public DecorateGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DecorateGroupViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_group, viewGroup, false));
    }

    /**
     * Every row is notified because the previous index is not kept anywhere. The non-null payload
     * sends each row to updateSelection through the three-argument onBindViewHolder.
     */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, getItemCount(), "select");
    }

    @Override
    public void onBindViewHolder(@NonNull DecorateGroupViewHolder decorateGroupViewHolder, int i) {
        decorateGroupViewHolder.bind(i);
    }

    @Override
    public void onBindViewHolder(@NonNull DecorateGroupViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload, the default falls through to the two-argument onBindViewHolder,
            // which does the full bind including the icon.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // a payload only means the selection changed
            holder.updateSelection(position);
        }
    }


    /**
     * Passing null empties the list, since getItemCount then returns 0.
     */
    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    class DecorateGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout rootView;
        private ImageView iconView;
        private GroupBean group;

        public DecorateGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            iconView = itemView.findViewById(R.id.sticker_group_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            group = groups.get(position);
            // The cache name is the URL string's hashCode appended to cacheDir. For example, a
            // hash of -42 gives cacheDir followed by "-42". The same URL always maps to the same
            // file.
            String cacheFile = DownloadConfig.cacheDir + group.getGroup_bg_url().hashCode();
            File file = new File(cacheFile);
            if (file.exists()) {
                ImageLoader.displayFile(activity, cacheFile, iconView);
            } else {
                ImageLoader.displayUrl(activity, DownloadConfig.baseUrl + group.getGroup_bg_url(), iconView);
                // Passes the same URL and cache path to FileDownloader. Once a file exists at that
                // path, later binds for this group take the file branch above.
                FileDownloader.download(DownloadConfig.baseUrl + group.getGroup_bg_url(), cacheFile, true, null);
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // The selected row gets an opaque color and every other row gets a fully transparent
            // one, so a recycled view never keeps an old highlight.
            rootView.setBackgroundColor(selector.getSelectedPosition() == position ? 0xFF373737 : 0x00000000);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Clicking the row that is already selected skips the full rebind.
            if (selector.getSelectedPosition() != pos) {
                selector.setSelectedPosition(pos);
                notifySelectionChanged();
            }
        }
    }


    public interface DecorateGroupSelector {
        int getSelectedPosition();

        void setSelectedPosition(int selectedPosition);
    }
}
