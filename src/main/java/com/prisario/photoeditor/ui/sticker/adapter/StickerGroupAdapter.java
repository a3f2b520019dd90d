/*
 * Binds the sticker group tabs. Position 0 shows a gallery icon and position 1 a built-in
 * default-group drawable. Every later position shows the group's own icon, read from a cache file
 * if present, or else from its URL while that URL and path go to FileDownloader. Selection is held
 * by the StickerGroupSelector, not here. A click stores the new index there and rebinds all rows
 * with a "select" payload, so only backgrounds repaint.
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

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {

    private BaseActivity activity;
    private List<GroupBean> groups;
    private StickerGroupSelector selector;

    public StickerGroupAdapter(BaseActivity activity, StickerGroupSelector selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @NonNull
    @Override
    public StickerGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StickerGroupViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_group, viewGroup, false));
    }

    /**
     * Every row is notified because the old index is not remembered. The payload makes the
     * three-argument onBindViewHolder call only updateSelection.
     */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, getItemCount(), "select");
    }

    @Override
    public void onBindViewHolder(@NonNull StickerGroupViewHolder stickerGroupViewHolder, int i) {
        stickerGroupViewHolder.bind(i);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerGroupViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list falls through to the default, which calls the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // a payload only means the selection changed
            holder.updateSelection(position);
        }
    }


    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    class StickerGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout rootView;
        private ImageView iconView;
        private GroupBean group;

        public StickerGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            iconView = itemView.findViewById(R.id.sticker_group_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The bean is fetched for every position, but only positions from 2 on read its icon
            // URL. The list's first two entries therefore count as rows for the gallery and
            // default tabs.
            group = groups.get(position);
            if (position == 0) {
                ImageLoader.displayGalleryIcon(activity, iconView);
                iconView.setImageResource(R.drawable.vector_pick_image_from_gallery);
            } else if (position == 1) {
                ImageLoader.displayResource(activity, R.drawable.sticker_default_group, iconView);
            } else {
                // The cache path is cacheDir plus the URL's String.hashCode. For example, a hash
                // of 1234 gives cacheDir followed by "1234", and a negative hash keeps its minus
                // sign.
                String cacheFile = DownloadConfig.cacheDir + group.getGroup_bg_url().hashCode();
                File file = new File(cacheFile);
                if (file.exists()) {
                    ImageLoader.displayFile(activity, cacheFile, iconView);
                } else {
                    ImageLoader.displayUrl(activity, DownloadConfig.baseUrl + group.getGroup_bg_url(), iconView);
                    // Once a file exists at cacheFile, the next bind of this group takes the disk
                    // branch above.
                    FileDownloader.download(DownloadConfig.baseUrl + group.getGroup_bg_url(), cacheFile, true, null);
                }
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // The selected position gets an opaque color and all others a fully transparent one,
            // so a recycled row never keeps an old highlight.
            rootView.setBackgroundColor(selector.getSelectedPosition() == position ? 0xFF373737 : 0x00000000);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Re-clicking the selected tab changes nothing and skips the rebind.
            if (selector.getSelectedPosition() != pos) {
                selector.setSelectedPosition(pos);
                notifySelectionChanged();
            }
        }
    }


    public interface StickerGroupSelector {
        int getSelectedPosition();

        void setSelectedPosition(int selectedPosition);
    }
}
