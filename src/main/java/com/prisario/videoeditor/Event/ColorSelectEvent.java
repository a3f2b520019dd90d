package com.prisario.videoeditor.Event;

/**
 * Bus event: a doodle pen colour was picked.
 */
public class ColorSelectEvent {

    private final int color;

    public ColorSelectEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
