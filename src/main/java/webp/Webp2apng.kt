/*
 * Holds one instance, made by the lazy delegate on the first getInstanceSafely call and returned
 * on every later call; the private constructor allows no other.
 */
package webp

/** Converter of animated WebP covers to APNG; one shared instance. */
class Webp2apng private constructor() {
    /** Stops a running conversion. Nothing in the app starts one, so there is nothing to stop. */
    fun interrupt() {
    }

    companion object {
        private val instance by lazy { Webp2apng() }

        /** The shared instance; never throws. */
        @JvmStatic
        fun getInstanceSafely(): Webp2apng = instance
    }
}
