/*
 * Holds a single boolean that is set once in the constructor and returned by getEnabled.
 */
package com.prisario.videoeditor.Event;

public class BooleanEvent {

    private boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled=enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
