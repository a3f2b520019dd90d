/*
 * Fits the credits picture inside the view while keeping its aspect ratio, and stores the result
 * in scaleX and scaleY; onDestroy clears only textureId.
 */
package com.prisario.mediasdk.module.opengl.filter

/**
 * Draws the opening-credits picture fitted inside the view. The fit is worked out here; drawing is the GL
 * renderer's part, which has no context under Robolectric (draw() does nothing).
 */
class CreditFilter {
    var textureId = 0
        private set
    /** The picture's half-size in GL units (1 = the view's edge) after fitting it in the view. */
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set

    fun create() {
    }

    fun adapterVertex(width: Int, height: Int, viewWidth: Int, viewHeight: Int) {
        // Any size that is zero or negative leaves the previous scales and avoids a division by
        // zero.
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) return
        // E.g. a 1920x1080 picture in a 1080x1920 view: fit = min(0.5625, 1.78) = 0.5625, so
        // scaleX = 1.0 and scaleY ≈ 0.32, which fills the width with bars above and below.
        val fit = minOf(viewWidth.toFloat() / width, viewHeight.toFloat() / height)
        scaleX = width * fit / viewWidth
        scaleY = height * fit / viewHeight
    }

    fun setTextureId(textureId: Int) {
        this.textureId = textureId
    }

    fun draw() {
    }

    fun onDestroy() {
        textureId = 0
    }
}
