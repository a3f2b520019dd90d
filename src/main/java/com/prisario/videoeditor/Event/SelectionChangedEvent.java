package com.prisario.videoeditor.Event;

/**
 * Bus event from the drafts and works lists in select mode: whether all items are selected and how many.
 */
public class SelectionChangedEvent {

    private final boolean isAllSelected;
    private final int selectedCount;

    public SelectionChangedEvent(boolean isAllSelected, int selectedCount) {
        this.isAllSelected = isAllSelected;
        this.selectedCount = selectedCount;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public int getSelectedCount() {
        return selectedCount;
    }
}
