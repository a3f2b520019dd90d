/*
 * Lists saved projects with their cover, name, last update time and duration, and runs a
 * multi-select mode over them. When the host is DraftAndWorkActivity, a long press turns
 * selectMode on and selects that row. While selectMode is on, taps on the row, share or more
 * button toggle the flag stored on the Project itself, redraw only the row background through the
 * "select" payload, and post a SelectionChangedEvent on AppBus. Outside select mode, taps go to
 * the DraftActionListener if one is set. The projects list is handed out by getProjects and
 * changed in place by removeItem.
 */
package com.prisario.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.SelectionChangedEvent;
import com.prisario.videoeditor.activity.DraftAndWorkActivity;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.utils.AndroidUtil2;
import com.prisario.videoeditor.utils.TimeUtils;

import java.util.List;

import photo.video.maker.music.slideshow.R;

import signature.TimestampSignature;

public class MyDraftsAdapter extends RecyclerView.Adapter<MyDraftsAdapter.DraftViewHolder> {
    private Context context;
    private List<Project> projects;
    private boolean selectMode;
    private DraftActionListener listener;

    public MyDraftsAdapter(Context context, List<Project> projects) {
        this.context = context;
        this.projects = projects;
    }

    /**
     * Flips the flag, then uses the "select" payload so the payload overload recolors only the
     * background instead of reloading the cover.
     */
    private void toggleProjectSelection(Project project, int position) {
        if (project.isSelect()) {
            project.setSelect(false);
        } else {
            project.setSelect(true);
        }
        notifyItemChanged(position, "select");
        notifySelectionChanged();
    }

    private int countSelected() {
        int count = 0;
        for (Project project : projects) {
            if (project.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first event argument is true only when every project is selected: 4 projects with 3
     * selected post (false, 3), all 4 selected post (true, 4), and an empty list posts (true, 0).
     */
    public void notifySelectionChanged() {
        int selectCount = countSelected();
        for (Project project : projects) {
            if (!project.isSelect()) {
                AppBus.getInstance().post(new SelectionChangedEvent(false, selectCount));
                return;
            }
        }
        AppBus.getInstance().post(new SelectionChangedEvent(true, selectCount));
    }

    /**
     * With fullReset false, the list stays in select mode with nothing selected; neither case
     * posts a SelectionChangedEvent.
     */
    public void clearSelection(boolean fullReset) {
        if (projects == null) return;
        for (Project project : projects) {
            project.setSelect(false);
        }
        notifyItemRangeChanged(0, projects.size(), "select");
        if (fullReset) {
            selectMode = false;
        }
    }

    public List<Project> getProjects() {
        return projects;
    }

    @Override
    public int getItemCount() {
        // Unlike clearSelection and selectAll, this does not guard against null, so projects must
        // be set before the list is laid out.
        return projects.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Project project = projects.get(position);
        if (project == null) {
            return;
        }
        if ((context instanceof Activity) && (((Activity) context).isDestroyed())) {
            return;
        }
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(project.getProjectName());
        holder.dateText.setTextSize(12);
        holder.durationText.setTextSize(12);
        // A new timestamp signature on each bind changes Glide's cache key, so the cover is loaded
        // again from its path instead of coming from a cached copy of the same path.
        Glide.with(context).load(project.getCoverPath()).signature(new TimestampSignature(System.currentTimeMillis())).
                override(400, 400).centerCrop().into(holder.previewImage);
        holder.dateText.setText(TimeUtils.format(project.getUpdateTime().getTime(), "MM/dd/yyyy HH:mm"));
        String videoDuration;
        long duration = project.getDuration();
        // 3,600,000 ms is one hour; shorter projects use the minutes, seconds and tenths pattern.
        if (duration >= 3600000) {
            videoDuration = TimeUtils.formatHourDuration(duration);
        } else {
            videoDuration = TimeUtils.formatDuration(duration, "mm:ss.S");
        }
        holder.durationText.setText(videoDuration);
        holder.playOrEditButton.setImageResource(R.drawable.vector_drafts_edit);
        // Selected rows get the translucent highlight and the others stay transparent; the payload
        // overload applies the same two colors.
        holder.itemView.setBackgroundColor(project.isSelect() ? context.getResources().getColor(R.color.text_color_alpha1a) : context.getResources().getColor(R.color.transparent));
        // The listeners capture position at bind time, so they stay correct only because
        // removeItem rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleProjectSelection(project, position);
                } else if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleProjectSelection(project, position);
                } else if (listener != null) {
                    listener.onPlayEditClick(project, position);
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps on the more button are dropped.
                if (AndroidUtil2.isFastClick())
                    return;
                if (selectMode) {
                    toggleProjectSelection(project, position);
                } else {
                    int[] temp = new int[2];
                    // Fills temp with the button's x and y in the window, which the listener uses
                    // to place the popup.
                    holder.moreButton.getLocationInWindow(temp);
                    if (listener != null) {
                        listener.showPopupMenu(position, temp);
                    }
                }
            }
        });
        if (context instanceof DraftAndWorkActivity) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed when selection is already
                    // running.
                    if (selectMode) {
                        return false;
                    }
                    selectMode = true;
                    if (listener != null) {
                        listener.onItemLongClick(position);
                    }
                    project.setSelect(true);
                    // A rebind without a payload redraws the whole row, including its selected
                    // background; no SelectionChangedEvent is posted here.
                    notifyItemChanged(position);
                    return true;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position, @NonNull List<Object> payloads) {
        // "select" only recolors the background and "image" only reloads the cover. Any other
        // payload, or none, goes to the default path, which runs the full two-argument bind.
        if (payloads.contains("select")) {
            if (projects.get(position).isSelect()) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.text_color_alpha1a));

            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            }
        } else if (payloads.contains("image")) {
            if ((context instanceof Activity) && (((Activity) context).isDestroyed())) {
                return;
            }
            Glide.with(context).load(projects.get(position).getCoverPath()).signature(new TimestampSignature(System.currentTimeMillis())).
                    override(400, 400).centerCrop().into(holder.previewImage);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_work_layout, parent, false);
        DraftViewHolder holder = new DraftViewHolder(view);
        // Outside DraftAndWorkActivity, the share button is tinted with the accent color.
        if (!(context instanceof DraftAndWorkActivity)) {
            holder.shareButton.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
        }
        return holder;
    }

    public void removeItem(int position) {
        projects.remove(position);
        // Rebinding every row refreshes the positions captured by the click listeners after the
        // remaining items shift.
        notifyDataSetChanged();
    }

    public void selectAll() {
        if (projects == null) return;
        for (Project project : projects) {
            project.setSelect(true);
        }
        // Marks every project without posting a SelectionChangedEvent; callers that need the event
        // can call notifySelectionChanged.
        notifyItemRangeChanged(0, projects.size(), "select");
    }

    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the mode without redrawing any row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setProjects(List<Project> projects) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView previewImage;
        private TextView dateText;
        private TextView durationText;
        private AppCompatImageView playOrEditButton;
        private AppCompatImageView shareButton;
        private AppCompatImageView moreButton;

        public DraftViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.work_preview);
            nameText = itemView.findViewById(R.id.text_name);
            dateText = itemView.findViewById(R.id.text_date);
            durationText = itemView.findViewById(R.id.text_duration);
            shareButton = itemView.findViewById(R.id.share);
            moreButton = itemView.findViewById(R.id.more);
            playOrEditButton = itemView.findViewById(R.id.play_or_edit_img);
        }
    }

    public interface DraftActionListener {
        void onPlayEditClick(Project project, int position);

        void onItemLongClick(int position);

        /**
         * temp holds the more button's x and y in the window.
         */
        void showPopupMenu(int position, int[] temp);

        void onItemClick(int position);
    }

}
