/*
 * Formats a duration in milliseconds as whole seconds plus one tenth digit, through one shared
 * instance.
 */
package com.prisario.videoeditor.utils;

public final class DurationFormatter {
    public static final DurationFormatter INSTANCE = new DurationFormatter();

    private DurationFormatter() {
    }

    public final String format(int durationMs) {
        // Both parts truncate: for example, 12345 gives 12 and 3, so "12.3".
        return (durationMs / 1000) + "." + ((durationMs / 100) % 10);
    }
}
