/*
 * Stores one boolean given to the constructor and nothing else.
 */
package com.prisario.videoeditor.Event;

public class ToggleEvent {
    private boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
