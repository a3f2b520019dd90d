/*
 * Holds one float, given to the constructor and returned unchanged by getValue.
 */
package com.prisario.videoeditor.Event;

public class FloatValueEvent {
    private float value;

    public FloatValueEvent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
