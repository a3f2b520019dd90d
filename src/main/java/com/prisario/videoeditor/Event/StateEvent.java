package com.prisario.videoeditor.Event;

/**
 * The constructor sets only the enabled value, so the count stays 0.
 */
public class StateEvent {

    private int count;
    private boolean enabled;

    public StateEvent(boolean enabled) {
        this.enabled=enabled;
    }

    public int getCount() {
        return count;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isShow() {
        return enabled;
    }

    /** The height the text panel takes; not set by the constructor, so 0. */
    public int getHeight() {
        return count;
    }
}
