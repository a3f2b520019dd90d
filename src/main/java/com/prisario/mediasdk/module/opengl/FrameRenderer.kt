/*
 * Holds the preview renderer's state as plain fields that setters and seekItem fill and the public
 * getters read back, while onDrawFrame only remembers the last status and position it was given.
 * There are three levels of teardown. reset rewinds the position only, clear drops the per-item
 * content, and onDestroy also drops the two outer transition callbacks, so after it the renderer
 * keeps no lambdas from its owner.
 */
package com.prisario.mediasdk.module.opengl

import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.particle.PAGNoBgParticle
import com.prisario.mediasdk.module.opengl.particle.ParticleGroup
import com.prisario.mediasdk.module.opengl.theme.action.ActionStatus

/**
 * The preview's frame renderer: which item it shows and from what time, its size, transition mode, doodles,
 * border and particles are kept here. Drawing them is GL's part, which has no context under Robolectric:
 * onDrawFrame only records the status and position it was asked to draw.
 */
class FrameRenderer {
    var item: MediaItem? = null
        private set
    var index = 0
        private set
    var itemTime = 0L
        private set
    var timeDuration = 0L
        private set
    var transitionMode = 0
        private set
    var transitionEnabled = true
        private set
    var textureId = 0
        private set
    var mediaMatrix: MediaMatrix? = null
        private set
    var doodleItems: List<DoodleItem>? = null
        private set
    var border: InnerBorder? = null
        private set
    var globalParticles: GlobalParticles? = null
        private set
    var particleGroup: ParticleGroup? = null
        private set
    var noBgParticle: PAGNoBgParticle? = null
        private set
    var lastStatus: ActionStatus? = null
        private set
    var lastPosition = 0
        private set
    /**
     * The six values in setSize's order: left, top, width, height, screen width, screen height.
     */
    private val size = IntArray(6)
    private var outerTransitionRender: ((Int) -> Unit)? = null
    private var outerTransitionRenderLast: ((Int) -> Unit)? = null

    fun onCreate() {
    }

    fun setSize(left: Int, top: Int, width: Int, height: Int, screenWidth: Int, screenHeight: Int) {
        // copyInto overwrites all six slots, so each call replaces the whole previous layout
        // instead of merging with it.
        intArrayOf(left, top, width, height, screenWidth, screenHeight).copyInto(size)
    }

    fun setTextureId(textureId: Int) {
        this.textureId = textureId
    }

    fun onDrawFrame(status: ActionStatus, position: Int) {
        // Nothing is drawn; the last status and position are kept so callers can check what a
        // frame would have shown.
        lastStatus = status
        lastPosition = position
    }

    /** Shows [item] (the [index]th of the project) from [time] ms into it. */
    fun seekItem(item: MediaItem?, index: Int, time: Long) {
        this.item = item
        this.index = index
        this.itemTime = time
    }

    fun setTimeDuration(duration: Long) {
        timeDuration = duration
    }

    fun setTransitionMode(mode: Int) {
        transitionMode = mode
    }

    fun setTransitionEnabled(enabled: Boolean) {
        transitionEnabled = enabled
    }

    fun setMediaMatrix(matrix: MediaMatrix?) {
        mediaMatrix = matrix
    }

    fun setDoodleItems(doodles: List<DoodleItem>?, refresh: Boolean) {
        doodleItems = doodles
    }

    fun setBorder(border: InnerBorder?) {
        this.border = border
    }

    fun updateInnerBorder(innerBorder: InnerBorder) {
        // Same effect as setBorder, but it takes only a non-null border; clearing the border goes
        // through setBorder(null).
        border = innerBorder
    }

    fun setGlobalParticles(particles: GlobalParticles?) {
        globalParticles = particles
    }

    fun attachParticle(group: ParticleGroup?, noBgParticle: PAGNoBgParticle?) {
        particleGroup = group
        this.noBgParticle = noBgParticle
    }

    fun setOuterTransitionRender(render: (Int) -> Unit) {
        outerTransitionRender = render
    }

    fun setOuterTransitionRenderLast(render: (Int) -> Unit) {
        outerTransitionRenderLast = render
    }

    /** Back to the first item's start. */
    fun reset() {
        // The item, the duration and all other settings stay; only the position goes back to index
        // 0 at time 0.
        index = 0
        itemTime = 0
    }

    fun clear() {
        // Border, matrix, global particles, transition settings, size and position are kept; only
        // per-item content is dropped.
        item = null
        doodleItems = null
        particleGroup = null
        noBgParticle = null
    }

    fun onDestroy() {
        clear()
        // The callbacks are dropped after clear(), so the renderer no longer refers to whatever
        // the lambdas captured.
        outerTransitionRender = null
        outerTransitionRenderLast = null
    }
}
