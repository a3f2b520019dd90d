/*
 * Supplies a three-slot collage theme with no background texture. Frames go straight to the
 * filters, the layout and progress hooks do nothing, and the widget, nested and mipmap hooks
 * return or accept nothing. The single segment from zero to Long.MAX_VALUE makes the whole
 * timeline one clip.
 */
package app.theme.collage

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import w5.BaseCollageThemeBase

/**
 * 不带背景的拼贴主题
 */
class PlainCollageTheme : BaseCollageThemeBase() {
    private val positions: Array<Triple<Int, Int, Int>> = arrayOf(
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ())
    )

    /**
     * Three matches the number of entries in positions.
     */
    override fun getFilterCount(): Int = 3

    override fun createDefaultTimes(): List<ClipSegment> = listOf(ClipSegment(0L, Long.MAX_VALUE))

    override fun usesTransition(): Boolean = true

    override fun layoutFilters(outputWidth: Int, outputHeight: Int, orientation: Int) {
    }

    override fun drawFrame(tempFrames: Int) {
        // Every filter draws with the same tempFrames, in list order, and none is skipped by frame
        // index.
        filters.forEach { it.drawFrame(tempFrames) }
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
}
