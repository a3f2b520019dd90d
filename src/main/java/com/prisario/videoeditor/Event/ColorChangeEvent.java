package com.prisario.videoeditor.Event;

/**
 * Bus event from the colour bar: the picked colour and the x position of the picker on the bar (-1 when
 * it carries no position). A colour of 0 carries only a position.
 */
public class ColorChangeEvent {

    private final int color;
    private final float curX;

    public ColorChangeEvent(int color, float curX) {
        this.color = color;
        this.curX = curX;
    }

    public int getColor() {
        return color;
    }

    public float getCurX() {
        return curX;
    }

    public float getX() {
        return curX;
    }

    public int getValue() {
        return color;
    }
}
