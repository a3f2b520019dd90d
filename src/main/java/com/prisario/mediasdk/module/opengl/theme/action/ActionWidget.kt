/*
 * A widget layer keeps its placement in x, y and scale and its animations in four slots. The
 * placement helpers pan, slideIn and fallIn all go through anchor, which puts the layer on an edge
 * or a corner. isVisibleAt defers to the clip's own time range, and enterTime and exitTime read
 * the durations of the enter and exit animations.
 */
package com.prisario.mediasdk.module.opengl.theme.action

import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION

/**
 * One layer of a widget theme: the [source] it shows (the clip's bitmap) during [clip]'s time, at
 * a position (x, y in -1..1, scale), with its enter, stay, move and exit animations.
 */
class ActionWidget<T>(val clip: ClipSegment, val source: T?, val width: Int, val height: Int) {
    var x = 0f
    var y = 0f
    var scale = 1f
    var enterOrientation: ORIENTATION? = null
    var enter: ActionAnimation? = null
    var stay: ActionAnimation? = null
    var exit: ActionAnimation? = null
    var move: MoveActionBuilder? = null

    /**
     * Durations are narrowed to Int; a missing animation counts as 0.
     */
    val enterTime: Int get() = enter?.duration?.toInt() ?: 0
    val exitTime: Int get() = exit?.duration?.toInt() ?: 0

    fun setEnterAction(action: ActionAnimation?) {
        enter = action
    }

    fun setStayAction(action: ActionAnimation?) {
        stay = action
    }

    fun setExitAction(action: ActionAnimation?) {
        exit = action
    }

    fun setMoveAction(builder: MoveActionBuilder?) {
        move = builder
    }

    /** Whether the layer shows at [time] (ms into the theme). */
    fun isVisibleAt(time: Int): Boolean = clip.contains(time)

    /** Places the layer; answers {x, y, scale}. */
    fun adjustPosition(x: Float, y: Float, scale: Float): FloatArray {
        this.x = x
        this.y = y
        this.scale = scale
        // Returns a new array on each call, so callers may keep or change it without touching the
        // widget.
        return floatArrayOf(x, y, scale)
    }

    /** Anchors the layer to the side or corner [orientation] at [scale] and moves it slowly across its time. */
    fun pan(orientation: ORIENTATION, scale: Float) {
        anchor(orientation, 0f)
        this.scale = scale
        // Replaces any stay animation set earlier with one that spans the clip's whole duration.
        stay = ActionAnimation(clip.getDuration()).also { it.orientation = orientation }
    }

    /** Slides the layer in from [orientation] to [offset] across that side, at [scale]. */
    fun slideIn(orientation: ORIENTATION, offset: Float, scale: Float) {
        anchor(orientation, offset)
        this.scale = scale
        // Records the side only; the enter slot is left as it was.
        enterOrientation = orientation
    }

    /** Drops the layer in from [orientation]. */
    fun fallIn(orientation: ORIENTATION) {
        anchor(orientation, 0f)
        // The scale is left as it was.
        enterOrientation = orientation
    }

    private fun anchor(orientation: ORIENTATION, offset: Float) {
        // A side uses the offset along that edge, while corners ignore it. TOP and RIGHT are +1,
        // BOTTOM and LEFT are -1.
        when (orientation) {
            ORIENTATION.TOP -> { x = offset; y = 1f }
            ORIENTATION.BOTTOM -> { x = offset; y = -1f }
            ORIENTATION.LEFT -> { x = -1f; y = offset }
            ORIENTATION.RIGHT -> { x = 1f; y = offset }
            ORIENTATION.LEFT_TOP -> { x = -1f; y = 1f }
            ORIENTATION.LEFT_BOTTOM -> { x = -1f; y = -1f }
            ORIENTATION.RIGHT_TOP -> { x = 1f; y = 1f }
            ORIENTATION.RIGHT_BOTTOM -> { x = 1f; y = -1f }
        }
    }
}
