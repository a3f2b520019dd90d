/*
 * Turns a stored sort code into an order and supplies the matching comparator for lists of
 * MediaEntity.
 */
package com.prisario.videoeditor.entity;

import java.util.Comparator;

/**
 * The order of the picker's media, as the sort popup offers it: date (newest first), name, size (largest first).
 */
public enum MediaSortType {
    DATE(0), NAME(1), SIZE(2);

    private final int type;

    MediaSortType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static MediaSortType getSortType(int type) {
        for (MediaSortType t : values()) {
            if (t.type == type) return t;
        }
        // An unknown code, such as 7, falls back to DATE.
        return DATE;
    }

    public Comparator<MediaEntity> comparator() {
        switch (this) {
            case NAME:
                // Compares lower-cased titles and treats null titles as empty, so they sort first.
                return Comparator.comparing(e -> e.title == null ? "" : e.title.toLowerCase());
            case SIZE:
                // Comparing b with a gives largest first; sizes that do not parse count as 0 and
                // end up last.
                return (a, b) -> Long.compare(size(b), size(a));
            default:
                // The same b-before-a reversal puts the newest dateAdd first.
                return (a, b) -> Long.compare(b.dateAdd, a.dateAdd);
        }
    }

    private static long size(MediaEntity e) {
        try {
            return e.size == null ? 0 : Long.parseLong(e.size);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
