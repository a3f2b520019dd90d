/*
 * A preview's contract with the player; the pause hook has a default that forwards to
 * PlaybackHelper.notifyPause, which does nothing, so implementers may leave it out.
 */
package com.prisario.mediasdk.module.playControl

/** What the player asks of the preview: seek the host's timeline, draw, update, and note a pause. */
interface PlayControlCallback {
    fun seekTo(timeline: Long)
    fun renderFrame()
    fun onFrameUpdate()
    fun onPause() {
        PlaybackHelper.notifyPause(this)
    }
}
