/*
 * Carries a final int index; instances are made only through the static create factory.
 */
package com.prisario.videoeditor.Event;

public class IndexEvent {
    public final int index;
    private IndexEvent(int index) {
        this.index = index;
    }

    public static IndexEvent create(int index) {
        return new IndexEvent(index);
    }
}
