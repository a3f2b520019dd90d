package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap

/** Hears the frames a thumbnail loader decodes, each with its index, and the end of the batch. */
fun interface FrameCallback {
    fun onFrame(position: Int, bitmap: Bitmap?)

    fun onFinish() {}
}
