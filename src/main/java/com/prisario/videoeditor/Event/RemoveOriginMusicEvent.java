package com.prisario.videoeditor.Event;

/**
 * Bus event: the chosen music is to be removed (enabled) or kept.
 */
public class RemoveOriginMusicEvent {

    private final boolean enabled;

    public RemoveOriginMusicEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
