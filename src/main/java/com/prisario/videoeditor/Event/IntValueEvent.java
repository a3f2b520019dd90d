/*
 * Holds one int, set in the constructor and read through getValue.
 */
package com.prisario.videoeditor.Event;

public class IntValueEvent {
    private int value;
    public IntValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
