/*
 * Steps frame by frame: nextFrame reads valueAt for currentFrame and then advances it, and reset
 * rewinds to frame 0. Subclasses can override nextFrame to return more values.
 */
package com.prisario.mediasdk.module.opengl.theme.action

import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import config.AppConfig

/**
 * A layer's animation over [totalFrames] frames (AppConfig.FRAME_RATE frames a second): each nextFrame()
 * steps one frame and answers the values of that frame; by default the progress from
 * [startValue] to [endValue]. [orientation] is the side it moves from, if any.
 */
open class ActionAnimation() {
    var duration: Long = 0
    var totalFrames: Int = 0
    var currentFrame: Int = 0
    var isLoop: Boolean = false
    var startValue: Float = 0f
    var endValue: Float = 1f
    var startOffset: Int = 0
    var range: Float = 0f
    var angle: Float = 0f
    var orientation: ORIENTATION? = null

    constructor(duration: Long, loop: Boolean = false) : this() {
        this.duration = duration
        this.isLoop = loop
        // Computed in Long and then truncated: e.g. 1500 ms at a rate of 25 gives 37500 / 1000 =
        // 37 frames.
        totalFrames = (duration * AppConfig.FRAME_RATE / 1000).toInt()
    }

    /** The value [frame] frames in, from startValue to endValue. */
    fun valueAt(frame: Int): Float {
        if (totalFrames <= 0) return endValue
        var f = frame - startOffset
        if (isLoop) f = Math.floorMod(f, totalFrames)
        // Before startOffset the value stays at startValue, and past the end it stays at endValue.
        // E.g. 10 frames from 0 to 1 give 0.5 at frame 5; with looping, frame 13 reads as 3 and
        // gives 0.3.
        val t = f.coerceIn(0, totalFrames).toFloat() / totalFrames
        return startValue + (endValue - startValue) * t
    }

    open fun nextFrame(): FloatArray {
        val value = valueAt(currentFrame)
        currentFrame++
        return floatArrayOf(value)
    }

    fun reset() {
        currentFrame = 0
    }
}
