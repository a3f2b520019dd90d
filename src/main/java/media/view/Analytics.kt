/*
 * Every tracking call funnels into event, which bumps a shared counter and writes one debug line
 * with the call's name. getInstance and instance both return the object itself, so callers that
 * expect a singleton accessor still work.
 */
package media.view

import android.util.Log

/**
 * Usage events, written to the log (tag "Analytics") with the count of events so far; no service receives them.
 */
object Analytics {

    private const val TAG = "Analytics"

    @Volatile
    private var count = 0

    private fun event(name: String) {
        // The count runs for the life of the process and only numbers the log lines.
        count++
        Log.d(TAG, "event $count: $name")
    }

    @JvmStatic
    fun getInstance(): Analytics = this

    /**
     * JvmName keeps the Java getter of instance from clashing with the getInstance method above.
     */
    @get:JvmName("instanceValue")
    val instance: Analytics
        get() = this

    @JvmStatic
    fun track() = event("track")

    @JvmStatic
    fun record() = event("record")

    @JvmStatic
    fun report() = event("report")

    /** The permission result's report, from the screen that asked. */
    fun report(context: android.content.Context) = event("report " + context.javaClass.simpleName)

    @JvmStatic
    fun log() = event("log")

    @JvmStatic
    fun logDraw() = event("logDraw")

    @JvmStatic
    fun trackPageView() = event("trackPageView")

    @JvmStatic
    fun sendEvent() = event("sendEvent")

    @JvmStatic
    fun logSelect() = event("logSelect")

    @JvmStatic
    fun setPageName() = event("setPageName")

    @JvmStatic
    fun logTap() = event("logTap")

    @JvmStatic
    fun logEvent() = event("logEvent")

    @JvmStatic
    fun trackParticles() = event("trackParticles")

    @JvmStatic
    fun trackLoadStart() = event("trackLoadStart")

    /**
     * Logs an event named reset like the others; count keeps running.
     */
    @JvmStatic
    fun reset() = event("reset")

    @JvmStatic
    fun onMaterialsChanged() = event("onMaterialsChanged")

    @JvmStatic
    fun ensureInitialized() = event("ensureInitialized")

    @JvmStatic
    fun check() = event("check")

    @JvmStatic
    fun update() = event("update")

    @JvmStatic
    fun start() = event("start")

    @JvmStatic
    fun onMediaPicked() = event("onMediaPicked")

    @JvmStatic
    fun onCancelled() = event("onCancelled")

    /** A theme with no request path was about to download. */
    @JvmStatic
    fun onRequestPathMissing() = event("onRequestPathMissing")

    @JvmStatic
    fun logFolderView() = event("logFolderView")

    @JvmStatic
    fun logCancellation() = event("logCancellation")
}
