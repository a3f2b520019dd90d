/*
 * Pairs an int index with a text string; the index is fixed at construction, while setText can
 * replace the text later.
 */
package com.prisario.videoeditor.Event;

public class IndexedTextEvent {
    int index;
    String text;

    public IndexedTextEvent(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
