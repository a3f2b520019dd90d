/*
 * Pairs a doodle pen with a float size, both set once by a constructor that takes the size first.
 */
package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.view.doodle.DoodlePen;

public class DoodlePenEvent {
    private DoodlePen pen;
    private float size;

    public DoodlePenEvent(float size, DoodlePen pen) {
        this.size=size;
        this.pen=pen;
    }

    public DoodlePen getPen() {
        return pen;
    }

    public float getSize() {
        return size;
    }
}
