/*
 * Each overridden AnimatedDrawable call is forwarded to an optional delegate, so the wrapper can
 * be used whether or not a delegate exists. Getters check for a missing delegate first and answer
 * a fixed default instead. The alpha, bounds and color filter setters pass the value on and then
 * record it on the wrapper.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.IntRange

open class DrawableWrapper<T : AnimatedDrawable>(private var delegate: T?) : AnimatedDrawable {
    // -1 while no alpha has been set
    @IntRange(from = -1, to = 255)
    private var alpha: Int = -1
    private var bounds: Rect? = null
    private var colorFilter: ColorFilter? = null

    /**
     * Because delegate is a mutable property, Kotlin cannot smart-cast it inside the when branch,
     * so the non-null branches use !!. With no delegate nothing is drawn and false is returned.
     */
    override fun drawFrame(container: Drawable, canvas: Canvas, frame: Int) = when (delegate) {
        null -> false
        else -> delegate!!.drawFrame(container, canvas, frame)
    }

    override fun clear() {
        delegate?.clear()
    }

    override fun getOpacity() = when (delegate) {
        null -> 0
        else -> delegate!!.getOpacity()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        delegate?.setColorFilter(colorFilter)
        this.colorFilter = colorFilter
    }

    override fun setBounds(bounds: Rect) {
        delegate?.setBounds(bounds)
        this.bounds = bounds
    }

    /**
     * Width and height report -1 with no delegate, while the other numeric getters fall back to 0.
     */
    override fun getWidth() = when (delegate) {
        null -> -1
        else -> delegate!!.getWidth()
    }

    override fun setAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        delegate?.setAlpha(alpha)
        this.alpha = alpha
    }

    override fun getHeight() = when (delegate) {
        null -> -1
        else -> delegate!!.getHeight()
    }

    override fun getDuration() = when (delegate) {
        null -> 0
        else -> delegate!!.getDuration()
    }

    override fun getCurrentFrame() = when (delegate) {
        null -> 0
        else -> delegate!!.getCurrentFrame()
    }

    /**
     * Unlike alpha, bounds and color filter, the callback is not kept on the wrapper, so with no
     * delegate it is simply dropped.
     */
    override fun setCallback(callback: AnimatedDrawable.Callback?) {
        delegate?.setCallback(callback)
    }

    override fun getFrameTime(frame: Int) = when (delegate) {
        null -> 0
        else -> delegate!!.getFrameTime(frame)
    }

    override fun getLoopCount() = when (delegate) {
        null -> 0
        else -> delegate!!.getLoopCount()
    }

    override fun getFrameRate() = when (delegate) {
        null -> 0
        else -> delegate!!.getFrameRate()
    }

    companion object
}
