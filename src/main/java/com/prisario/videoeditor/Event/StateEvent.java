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
}
