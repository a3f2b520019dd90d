/*
 * The host of the clock needs to implement only requestRender; onProgress and onFinish default to
 * nothing, and PlayerController calls both from advance.
 */
package com.prisario.mediasdk.module.playControl

/**
 * The host of a PlayerController (the preview view): asked to draw a frame, told the timeline
 * position as playback goes on, and told when it reaches the project's end.
 */
interface RenderCallback {
    fun requestRender()

    fun onProgress(position: Int) {
    }

    fun onFinish() {
    }
}
