/*
 * Callable step that finishes a multi-video cut on the given clipper.
 */
package com.prisario.mediasdk.module.mediacodec

class CutMultiVideoFinishTask(private val clipper: MediaClipper) {

    suspend operator fun invoke() {
        clipper.finishCutMultiVideo()
    }
}
