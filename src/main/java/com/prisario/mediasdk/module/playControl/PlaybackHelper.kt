/*
 * A Kotlin object whose notifyPause does nothing; @JvmStatic lets Java call it without INSTANCE.
 */
package com.prisario.mediasdk.module.playControl

/** The default bodies of PlayControlCallback's optional calls: a pause needs nothing more. */
object PlaybackHelper {
    @JvmStatic
    fun notifyPause(callback: PlayControlCallback) {
    }
}
