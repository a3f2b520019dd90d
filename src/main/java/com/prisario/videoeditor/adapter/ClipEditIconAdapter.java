/*
 * Shows editing options as icon-and-title rows built from EditItem entries and reports taps by
 * position. Selected entries get the selected icon state and the tab indicator colour, and the
 * others get white. Enabled entries get a click listener that passes the bound position to
 * OnOptionClickListener, while disabled ones are switched off through setEnabled and have their
 * listener removed.
 */
package com.prisario.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.entity.EditItem;

import java.util.ArrayList;

import photo.video.maker.music.slideshow.R;

/**
 * 剪辑界面的编辑选项adapter
 */
public class ClipEditIconAdapter extends RecyclerView.Adapter<ClipEditIconAdapter.MyClipEditIconHolder> {


    private Context context;
    /**
     * Shared with the caller and not copied, so flag changes the caller makes appear at the next
     * bind; getItemCount reads its size directly.
     */
    private ArrayList<EditItem> items;
    private OnOptionClickListener listener;

    public interface OnOptionClickListener{
        /**
         * option item 被点击
         * @param position item 索引
         */
      void  onOptionClick(int position);
    }

    public ClipEditIconAdapter(Context context, ArrayList<EditItem> editItems){
        this.context = context;
        this.items = editItems;
    }
    @Override
    public void onBindViewHolder(@NonNull MyClipEditIconHolder holder, int position) {
        // Rows for null entries or an empty list are left as they were inflated.
        if (items == null || items.isEmpty()){
            return;
        }
        final EditItem item = items.get(position);
        if (item == null){
            return;
        }
        // setSelected and setEnabled below change the state in which this background drawable is
        // drawn.
        holder.iconView.setBackgroundResource(item.getDrawable());
        holder.titleView.setText(item.getTitle());
        if (item.isSelected()){
            holder.iconView.setSelected(true);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tabIndicate_color));
        }else{
            holder.iconView.setSelected(false);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Disabled items have their click listener cleared, so a recycled holder cannot fire for a
        // disabled option.
        if (item.isEnable()){
            holder.iconView.setEnabled(true);
            holder.titleView.setEnabled(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        // Reports the position captured at bind time, which matches the entry as
                        // long as the list is rebound after it changes.
                        listener.onOptionClick(position);
                    }
                }
            });
        }else{
            holder.iconView.setEnabled(false);
            holder.titleView.setEnabled(false);
            holder.itemView.setOnClickListener(null);
        }

    }

    @NonNull
    @Override
    public MyClipEditIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clip_edit_option_layout,parent,false);
        return new MyClipEditIconHolder(view);
    }

    public void setListener(OnOptionClickListener listener){
        this.listener =  listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class MyClipEditIconHolder extends RecyclerView.ViewHolder {
        //图标
        AppCompatImageView iconView;
        //标题
        TextView titleView;

        public MyClipEditIconHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.clip_edit_option_icon);
            titleView = itemView.findViewById(R.id.clip_edit_text);

        }
    }
}
