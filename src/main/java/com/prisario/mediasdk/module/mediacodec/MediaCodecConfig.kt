package com.prisario.mediasdk.module.mediacodec

/** Whether the clip progress popups take focus (so back does not reach the screen while a job runs). */
object MediaCodecConfig {
    @JvmStatic
    fun isFocusable(): Boolean = true
}
