/*
 * Builds preset ActionAnimation objects. Each preset sets only the orientation or the start and
 * end values and leaves frame counting to ActionAnimation.
 */
package com.prisario.mediasdk.module.opengl.theme.action

import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION

/** The enter and stay animations the widget themes give their layers. */
object ActionFactory {

    /** Slides in from [orientation] over [duration] ms. */
    @JvmStatic
    fun slideIn(duration: Int, orientation: ORIENTATION): ActionAnimation =
        ActionAnimation(duration.toLong()).also { it.orientation = orientation }

    /** Enters from outside the frame on [orientation], over [duration] ms. */
    @JvmStatic
    fun enterFrom(duration: Int, orientation: ORIENTATION): ActionAnimation =
        ActionAnimation(duration.toLong()).also {
            it.orientation = orientation
            // Runs from -1 to 0, that is from a full unit outside the frame up to its place,
            // unlike slideIn's default of 0 to 1.
            it.startValue = -1f
            it.endValue = 0f
        }

    /** Stays at [position] ({x, y, scale}) for [duration] ms. */
    @JvmStatic
    fun stay(duration: Long, position: FloatArray): ActionAnimation =
        ActionAnimation(duration).also {
            // Start and end are equal, so every frame reads the scale; position needs at least
            // three entries.
            it.startValue = position[2]
            it.endValue = position[2]
        }
}
