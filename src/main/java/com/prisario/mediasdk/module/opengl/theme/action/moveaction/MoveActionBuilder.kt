/*
 * Collects a start and end alpha through fade and turns them, with the duration widened to Long,
 * into an ActionAnimation's start and end values. Both alphas start at 1, so without fade the
 * animation runs from 1 to 1.
 */
package com.prisario.mediasdk.module.opengl.theme.action.moveaction

import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation

/**
 * Builds a layer's move over [duration] ms: alpha, scale and translation from their start to their
 * end values.
 */
class MoveActionBuilder @JvmOverloads constructor(
    val duration: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val keepRatio: Boolean = false,
) {
    var fromAlpha = 1f
    var toAlpha = 1f

    fun fade(from: Float, to: Float): MoveActionBuilder {
        fromAlpha = from
        toAlpha = to
        return this
    }

    fun build(): ActionAnimation = ActionAnimation(duration.toLong()).also {
        it.startValue = fromAlpha
        it.endValue = toAlpha
    }
}
