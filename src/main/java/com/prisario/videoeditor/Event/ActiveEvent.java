/*
 * Carries one boolean, fixed at construction and read back through getEnabled.
 */
package com.prisario.videoeditor.Event;

public class ActiveEvent {
    private boolean enabled;
    public ActiveEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
