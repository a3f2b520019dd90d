/*
 * Asks the adapter whether each position is a header; a header gets the layout manager's span
 * count at that moment, so it fills the row even after the count changes, and every item gets one
 * span.
 */
package com.prisario.videoeditor.view.selection;

import androidx.recyclerview.widget.GridLayoutManager;

/** Gives section headers the full row of the grid and items one cell. */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SimpleSectionedAdapter<?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SimpleSectionedAdapter<?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
    }
}
