/*
 * Maps between the code kept in the preferences and the sort order; getMusicSortType never returns
 * SORT_REVERSE, so that action cannot be restored as a saved order.
 */
package com.prisario.videoeditor.entity;

/**
 * Sort orders of the local music list; type is the code kept in the preferences ("music_sort").
 * SORT_REVERSE is the menu's "reverse order" action, not an order of its own.
 */
public enum MusicSortType {
    SORT_DATE(0), SORT_NAME(1), SORT_DURATION(2), SORT_REVERSE(3);

    private final int type;

    MusicSortType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The order saved under this code; the reverse action and unknown codes give SORT_DATE. */
    public static MusicSortType getMusicSortType(int type) {
        for (MusicSortType sortType : values()) {
            // Code 2 gives SORT_DURATION; code 3 matches the first test but fails the second.
            if (sortType.type == type && sortType != SORT_REVERSE) {
                return sortType;
            }
        }
        return SORT_DATE;
    }
}
