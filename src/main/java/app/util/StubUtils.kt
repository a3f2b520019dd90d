/*
 * Do-nothing helpers: the runnable comes back unchanged, both lookups give null, error reporting
 * and release have no effect, and isDisabled answers false.
 */
package app.util

import java.lang.Runnable

// No-op implementations
object StubUtils {

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun wrapRunnable(runnable: Runnable?, key: String?): Runnable? = runnable

    /**
     * Both arguments are ignored, and the result is null for any input.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun resolveValue(holder: Any?, fieldName: String?): Any? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun lookupValue(key: String?): Any? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun reportError(context: Any?, throwable: Throwable) {}

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun release(value: Any?) {}

    @JvmStatic
    fun isDisabled(): Boolean = false
}
