/*
 * Keeps a GIF layer's frames and placement. setFrames loads the frames, frameAt picks one for a
 * time, and adjustScaling or moveFrame set the centre, scale and view size a draw would use.
 * onDestroy empties the list, after which frameAt returns null.
 */
package com.prisario.mediasdk.module.opengl.filter

import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import gif.Frame

/**
 * A layer that plays a GIF's frames over the picture, placed and scaled in the frame. The frame
 * shown at a time is picked from the frames' durations; drawing it is the GL renderer's part, which
 * has no context here (draw() does nothing).
 */
class GifLayerFilter {
    var frames: List<Frame> = emptyList()
        private set
    var x = 0f
    var y = 0f
    var scaleX = 1f
    var scaleY = 1f
    var viewWidth = 0
    var viewHeight = 0

    fun setFrames(frames: List<Frame>?) {
        // A null list is stored as an empty one, so frames is never null.
        this.frames = frames ?: emptyList()
    }

    /** The frame shown [time] ms in; the GIF loops. */
    fun frameAt(time: Int): Frame? {
        if (frames.isEmpty()) return null
        // E.g. durations of 100, 50 and 100 give a loop 250 long.
        val total = frames.sumOf { it.duration }
        // If all durations are zero there is no loop length, so the first frame shows at every
        // time.
        if (total <= 0) return frames[0]
        // floorMod keeps t within 0 until total even for negative times. Time 370 gives 120, which
        // passes the 100 frame and lands in the 50 one. Time -30 gives 220, which is the last
        // frame.
        var t = Math.floorMod(time, total)
        for (frame in frames) {
            if (t < frame.duration) return frame
            t -= frame.duration
        }
        return frames.last()
    }

    /** Centres the layer at (x, y) (-1..1) of a [width] x [height] view, scaled by (sx, sy). */
    fun adjustScaling(width: Int, height: Int, x: Float, y: Float, sx: Float, sy: Float) {
        viewWidth = width
        viewHeight = height
        this.x = x
        this.y = y
        scaleX = sx
        scaleY = sy
    }

    /** Puts the layer against the side [orientation], moved by [offset] along it, at [scale]. */
    fun moveFrame(width: Int, height: Int, orientation: ORIENTATION, offset: Float, scale: Float) {
        // A side puts the centre on that edge and uses the offset along it, while corners ignore
        // the offset. TOP and RIGHT are +1, BOTTOM and LEFT are -1.
        val (px, py) = when (orientation) {
            ORIENTATION.TOP -> offset to 1f
            ORIENTATION.BOTTOM -> offset to -1f
            ORIENTATION.LEFT -> -1f to offset
            ORIENTATION.RIGHT -> 1f to offset
            ORIENTATION.LEFT_TOP -> -1f to 1f
            ORIENTATION.LEFT_BOTTOM -> -1f to -1f
            ORIENTATION.RIGHT_TOP -> 1f to 1f
            ORIENTATION.RIGHT_BOTTOM -> 1f to -1f
        }
        adjustScaling(width, height, px, py, scale, scale)
    }

    fun draw() {
    }

    fun onDestroy() {
        frames = emptyList()
    }
}
