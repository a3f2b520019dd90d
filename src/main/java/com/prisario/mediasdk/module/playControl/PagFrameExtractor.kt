/*
 * Renders a PAG file frame by frame onto an offscreen surface and snapshots each frame, returning
 * the bitmaps in order. A null file or a surface that can't be made gives an empty list.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import org.libpag.PAGFile
import org.libpag.PAGPlayer
import org.libpag.PAGSurface

/** Draws every frame of a PAG file offscreen, so an animated sticker can play it as a bitmap list. */
object PagFrameExtractor {
    fun extractFrames(file: PAGFile?): List<Bitmap> {
        if (file == null) return emptyList()
        val surface = PAGSurface.MakeOffscreen(file.width(), file.height()) ?: return emptyList()
        val player = PAGPlayer()
        player.setSurface(surface)
        player.setComposition(file)
        // duration() is in microseconds: 2,000,000 µs at 30 fps gives 60 frames, drawn at progress
        // 0, 1/60, up to 59/60.
        val count = (file.duration() * file.frameRate() / 1_000_000).toInt()
        val frames = ArrayList<Bitmap>(count)
        for (i in 0 until count) {
            player.setProgress(i.toDouble() / count)
            player.flush()
            // A null snapshot is skipped, so the list can hold fewer than count frames.
            surface.makeSnapshot()?.let { frames.add(it) }
        }
        player.release()
        return frames
    }
}
