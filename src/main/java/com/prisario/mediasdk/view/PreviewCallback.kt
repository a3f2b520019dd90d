/*
 * Forwards play-control events to a MediaPreviewView. Seeks go to the preview's own callback when
 * one is set, render and frame-update requests go to the preview, and pause is reported through
 * PlaybackHelper.
 */
package com.prisario.mediasdk.view

import com.prisario.mediasdk.module.playControl.PlayControlCallback
import com.prisario.mediasdk.module.playControl.PlaybackHelper

class PreviewCallback internal constructor(private val preview: MediaPreviewView) : PlayControlCallback {

    override fun seekTo(timeline: Long) {
        if (preview.getCallback() != null) {
            // The Long timeline is narrowed with toInt, which keeps only the low 32 bits.
            preview.getCallback()!!.seekTo(timeline.toInt())
        }
    }

    override fun renderFrame() {
        preview.requestRender()
    }

    override fun onFrameUpdate() {
        preview.updateFrame()
    }

    override fun onPause() {
        PlaybackHelper.notifyPause(this)
    }



}
