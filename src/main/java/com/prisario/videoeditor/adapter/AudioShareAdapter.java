/*
 * Lists the apps that can handle a share, given as ResolveInfo entries, in square cells a quarter
 * of the screen width wide. If more than eight apps have been added, the grid is capped at
 * maxItems cells and the last cell becomes a "more" entry. All cells share the adapter as their
 * click handler. The handler reads the cell position from the view's tag and reports either the
 * chosen app's package and activity name or a "more" request to the ShareActionListener. Calling
 * setShowMore(false) later lifts the cap so that every app is shown.
 */
package com.prisario.videoeditor.adapter;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.video.maker.music.slideshow.R;

import com.prisario.videoeditor.utils.ScreenUtil;

public class AudioShareAdapter extends RecyclerView.Adapter<AudioShareAdapter.ShareViewHolder> implements View.OnClickListener {

    private List<ResolveInfo> allItems;
    private List<ResolveInfo> visibleItems;
    private boolean showMore;
    /**
     * This is the cell count while the grid is truncated. Index maxItems - 1 shows the "more"
     * entry in place of an app.
     */
    private int maxItems = 8;
    Context context;
    private final LayoutInflater inflater;
    private ShareActionListener listener;
    private PackageManager packageManager;
    /**
     * This is the side length of each square cell, computed once in the constructor.
     */
    int itemSize = 0;

    public interface ShareActionListener {
        void onAppSelected(String packageName, String activityName);
        void onMoreClicked();
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView iconView;
        TextView labelView;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.share_item_iv);
            labelView = itemView.findViewById(R.id.share_item_tv);
        }
    }


    public AudioShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allItems = new ArrayList<>();
        // For example, a screen width of 1080 gives cells 270 wide.
        this.itemSize = ScreenUtil.getScreenWidth(this.context) / 4;
        // Icons and labels are loaded through the application's PackageManager.
        this.packageManager = context.getApplicationContext().getPackageManager();
    }
    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        // when truncated, the last slot shows a "more" entry
        if (showMore && position == maxItems - 1) {
            holder.iconView.setImageResource(R.drawable.vector_more_horiz);
            holder.labelView.setText(context.getResources().getString(R.string.more));
        } else {

            // Outside the "more" slot, the position indexes allItems directly. That means
            // positions 0 to 6 when truncated, and every position otherwise.
            PackageItemInfo activityInfo = allItems.get(position).activityInfo;

            Drawable iconDrawable = activityInfo.loadIcon(packageManager);
            String label = activityInfo.loadLabel(packageManager).toString();
            holder.iconView.setImageDrawable(iconDrawable);
            holder.labelView.setText(label);

        }
        // The tag carries the position that onClick reads back to decide what was tapped.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_audio_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The inflated layout params are overwritten so that each cell is square at itemSize.
        layoutParams.height =  layoutParams.width = itemSize;
        view.setLayoutParams(layoutParams);
        return new ShareViewHolder(view);
    }

    /**
     * Entries are appended, and truncation is decided on the accumulated total. For example, 10
     * apps set showMore to true and copy the first seven into visibleItems. Five apps copy all
     * five and clear showMore. No change notification is sent here.
     */
    public void addResolveInfos(List<ResolveInfo> resolveInfos) {
        if (allItems == null) {
            allItems = new ArrayList<>();
        }

        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
        }
        allItems.addAll(resolveInfos);
        if (allItems.size() <= 8) {
            visibleItems.addAll(allItems);
            showMore = false;
        } else {
            showMore = true;
            for (int i = 0; i < 7; i++) {
                visibleItems.add(allItems.get(i));
            }
        }
    }

    /**
     * Setting this to false makes getItemCount return every app, and all rows are rebound.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        notifyDataSetChanged();
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With the default cap, 10 apps give 8 cells while truncated and 10 cells otherwise.
        return showMore ? maxItems : allItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // With the default maxItems of 8, index 7 is the "more" slot.
        int position = (int) v.getTag();
        if (listener != null) {
            if (showMore && position == 7) {
                listener.onMoreClicked();
            } else {
                listener.onAppSelected(allItems.get(position).activityInfo.packageName, allItems.get(position).activityInfo.name);
            }
        }

    }
}
