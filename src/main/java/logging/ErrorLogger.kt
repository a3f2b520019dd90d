/*
 * Every call checks enabled at the moment it logs, so turning it off silences the error, info and
 * debug lines at once. enable and isEnabled read and write the same flag. defaultHandler can be
 * installed as a thread's uncaught-exception handler; it logs under the thread's name and does
 * nothing more.
 */
package logging

import android.util.Log

/**
 * Error and debug logging to the log (the app's ErrorLogger spellings of the packages common, support, toolkit,
 * tools and un point here). Lines are written while [enabled] is set; [debugMode] and [debug] say a debug build
 * (false here: the release configuration).
 */
object ErrorLogger {

    @JvmField
    var enabled: Boolean = true

    @JvmField
    var debugMode: Boolean = false

    @JvmField
    var debug: Boolean = false

    var enable: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    val isEnabled: Boolean
        get() = enabled

    /** Logs an uncaught exception of a thread. */
    @JvmField
    val defaultHandler: Thread.UncaughtExceptionHandler =
        Thread.UncaughtExceptionHandler { thread, e -> log(thread.name, e) }

    @JvmStatic
    fun log(tag: String, e: Throwable?) {
        if (enabled) {
            // A null error is logged as the text error with no stack trace.
            Log.e(tag, e?.message ?: "error", e)
        }
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        if (enabled) {
            Log.i(tag, message ?: "")
        }
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        if (enabled) {
            Log.d(tag, message ?: "")
        }
    }
}
