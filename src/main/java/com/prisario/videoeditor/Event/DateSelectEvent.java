package com.prisario.videoeditor.Event;

/**
 * Bus event: all media of one date were selected or unselected in the picker.
 */
public class DateSelectEvent {

    private final String date;
    private final boolean isSelected;

    public DateSelectEvent(String date, boolean isSelected) {
        this.date = date;
        this.isSelected = isSelected;
    }

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
