/*
 * Supplies a three-slot collage theme that renders by forwarding each frame to its filters and
 * adds no layout, widget or progress handling of its own. Every other hook is a no-op or returns
 * an empty result, so subclasses override only what they need.
 */
package app.theme.collage

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import w5.BaseCollageThemeBase

open class BaseCollageTheme : BaseCollageThemeBase() {
    /**
     * Three identical entries, one per slot reported by getFilterCount, all built from the base
     * class default coordinates.
     */
    private val positions: Array<Triple<Int, Int, Int>> = arrayOf(
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ())
    )

    override fun getFilterCount(): Int = 3

    /**
     * A single segment from zero to Long.MAX_VALUE, so the whole timeline is treated as one clip.
     */
    override fun createDefaultTimes(): List<ClipSegment> = listOf(ClipSegment(0L, Long.MAX_VALUE))

    override fun usesTransition(): Boolean = true

    override fun layoutFilters(outputWidth: Int, outputHeight: Int, orientation: Int) {
    }

    override fun drawFrame(tempFrames: Int) {
        filters?.forEach { it.drawFrame(tempFrames) }
    }

    override fun getPositions(): Array<Triple<Int, Int, Int>> = positions

    override fun getWidgets(): List<Array<ActionAnimation>> = ArrayList()

    override fun onProgress(progress: Int) {
    }

    override fun setMipmaps(mimaps: List<Bitmap>) {
    }

    override fun getNestedPositions(): Array<Array<Triple<Int, Int, Int>>> = emptyArray()

    override fun getNestedWidgets(): List<Array<Array<ActionAnimation>>> = emptyList()

    override fun onWidgetChange(groupIndex: Int, layerIndex: Int, widget: ActionWidget, progress: Int, duration: Int) {
    }

    /**
     * Each filter gets onDestroy while the list still references it; clearing afterwards drops the
     * references so a later draw finds no filters.
     */
    override fun release() {
        filters?.forEach { it.onDestroy() }
        filters?.clear()
    }
}
