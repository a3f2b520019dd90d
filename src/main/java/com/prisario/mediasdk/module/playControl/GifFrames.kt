/*
 * Pairs a decoded GIF's frame list with its width and height and hands out the frames' bitmaps in
 * frame order. Equality and hashing combine the frame list with both dimensions, so two instances
 * match only when their lists are equal and their sizes agree.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import gif.Frame

class GifFrames(frameList: List<Frame>, width: Int, height: Int) {
    val frames: List<Frame>
    private val width: Int
    private val height: Int

    init {
        this.frames = frameList
        this.width = width
        this.height = height
    }

    /**
     * Maps each frame to its bitmap into a new list in the same order; an empty frame list gives
     * an empty list.
     */
    fun getBitmaps(): List<Bitmap> {

        val bitmaps: List<Bitmap> = frames.map { frame ->
            frame.bitmap
        }
        return bitmaps
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GifFrames) {
            return false
        }

        if (frames != other.frames) {
            return false
        }
        if (width != other.width) {
            return false
        }
        if (height != other.height) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = frames.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "GlideGif(frames=$frames, width=$width, height=$height)"
    }
}
