/*
 * Maps a stored layout code to a value; valueOf(int) recognises only 0, so any other code, such as
 * 5, falls back to NO_DATE.
 */
package com.prisario.videoeditor.entity;

/**
 * How the picker lays out the media: grouped under date headers (0) or as one list without dates (any other
 * stored value).
 */
public enum MediaShowType {
    DATE(0), NO_DATE(1);

    private final int type;

    MediaShowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static MediaShowType valueOf(int type) {
        return type == 0 ? DATE : NO_DATE;
    }
}
