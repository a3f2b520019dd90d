package com.prisario.videoeditor.Event;

/**
 * Bus event: downloaded theme data was refreshed; type tells which list (2: transition series).
 */
public class ThemeRefreshEvent {

    private final int type;

    public ThemeRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
