package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap

/** Receives the frames a loader decodes, each with its position, and the end of the run. */
fun interface FrameCallback {
    fun onFrame(pos: Int, bitmap: Bitmap?)

    fun onFinish() {
    }
}
