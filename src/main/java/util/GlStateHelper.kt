/*
 * reset() does nothing, so calling it between passes has no effect.
 */
package util

/** Stand-in for resetting the GL state between passes (GL has no context under Robolectric): nothing to reset. */
object GlStateHelper {
    @JvmStatic
    fun reset() {
    }
}
