package com.prisario.videoeditor.Event;

/**
 * Bus event: the clip picker cleared its selection.
 */
public class ClearSelectionEvent {

    private final boolean cleared;

    public ClearSelectionEvent(boolean cleared) {
        this.cleared = cleared;
    }

    public boolean isCleared() {
        return cleared;
    }
}
