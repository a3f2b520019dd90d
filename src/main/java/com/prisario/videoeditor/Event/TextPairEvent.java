/*
 * Holds two strings, first and second, fixed by the constructor in that order and read through
 * separate getters.
 */
package com.prisario.videoeditor.Event;

public class TextPairEvent {
    private String first;
    private String second;

    public TextPairEvent(String first, String second) {
        this.first=first;
        this.second=second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
