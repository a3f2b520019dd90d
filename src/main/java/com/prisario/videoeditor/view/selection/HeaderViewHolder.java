/*
 * Keeps the title and check views handed in by its creator, so binding code reaches them without
 * looking them up; SimpleSectionedAdapter builds these rows in code and toggles the check view's
 * selected state.
 */
package com.prisario.videoeditor.view.selection;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a section header row: its title and the check view that selects the whole section. */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final View checkView;

    public HeaderViewHolder(View itemView, TextView titleView, View checkView) {
        super(itemView);
        this.titleView = titleView;
        this.checkView = checkView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getCheckView() {
        return checkView;
    }
}
