/*
 * Holds one int, set at construction and read through getValue.
 */
package com.prisario.videoeditor.Event;

@Deprecated
public class LegacyEvent {
    private int value;
    public LegacyEvent(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

}
