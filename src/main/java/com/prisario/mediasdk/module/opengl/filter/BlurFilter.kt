/*
 * Holds one blur pass's settings. newInstance fixes the radius, and the chained setters set the
 * step and the enable flag. setInputSize records the source size and then the view size through
 * onSizeChanged. textureId names the texture that a draw would sample.
 */
package com.prisario.mediasdk.module.opengl.filter

/**
 * One pass of a separable blur (horizontal or vertical step) over a texture, as the credits use it. The sampling
 * parameters are kept here; drawing is the GL renderer's part, which has no context under Robolectric (draw()
 * does nothing).
 */
class BlurFilter private constructor(val radius: Int) {
    var horizontalStep = 0f
        private set
    var verticalStep = 0f
        private set
    var isEnable = false
        private set
    var textureId = 0
        private set
    var width = 0
        private set
    var height = 0
        private set
    var inputWidth = 0
        private set
    var inputHeight = 0
        private set

    /**
     * Returns this same filter so that calls chain, as in
     * newInstance(r).setHorizontalStep(s).setEnable(true).
     */
    fun setHorizontalStep(step: Float): BlurFilter = apply { horizontalStep = step }

    fun setVerticalStep(step: Float): BlurFilter = apply { verticalStep = step }

    fun setEnable(enable: Boolean): BlurFilter = apply { isEnable = enable }

    fun create() {
    }

    fun onSizeChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setInputSize(inputWidth: Int, inputHeight: Int, rotation: Int, viewWidth: Int, viewHeight: Int) {
        this.inputWidth = inputWidth
        this.inputHeight = inputHeight
        // The view size goes through onSizeChanged, so both entry points update width and height
        // the same way.
        onSizeChanged(viewWidth, viewHeight)
    }

    fun setTextureId(textureId: Int) {
        this.textureId = textureId
    }

    fun draw() {
    }

    companion object {
        @JvmStatic
        fun newInstance(radius: Int): BlurFilter = BlurFilter(radius)
    }
}
