package com.prisario.release;

/**
 * Stand-in for the push/crash-reporting SDK's release hook (not on Maven Central): the theme list
 * calls it when it closes; with no SDK running there is nothing to release.
 */
public final class ReleaseHelper {
    private ReleaseHelper() {
    }

    public static void release() {
    }
}
