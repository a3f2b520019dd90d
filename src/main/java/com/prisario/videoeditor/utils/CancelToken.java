/*
 * Holds one volatile flag: cancel sets it from any thread, and the job polls isCancelled. Once
 * set, the flag never clears.
 */
package com.prisario.videoeditor.utils;

/** A flag one side sets to tell a running job to stop. */
public class CancelToken {

    private volatile boolean cancelled;

    /** mayInterrupt: the job may be stopped at once (the flag is the same either way). */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
