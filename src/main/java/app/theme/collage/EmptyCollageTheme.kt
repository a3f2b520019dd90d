/*
 * Supplies a collage theme with no cap on filter count, no widgets and no layout step. Each frame
 * is forwarded to every filter, and the timeline is a single segment from zero to Long.MAX_VALUE.
 * It does not override release, so it has no filter teardown of its own here.
 */
package app.theme.collage

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import w5.BaseCollageThemeBase

/**
 * 不限滤镜数量、无挂件的拼贴主题
 */
class EmptyCollageTheme : BaseCollageThemeBase() {
    private val positions: Array<Triple<Int, Int, Int>> = arrayOf(
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ())
    )

    override fun getFilterCount(): Int {
        // Int.MAX_VALUE removes the limit on filters, although positions still holds only three
        // entries.
        return Int.MAX_VALUE
    }

    override fun createDefaultTimes(): List<ClipSegment> = listOf(ClipSegment(0L, Long.MAX_VALUE))

    override fun usesTransition(): Boolean = true

    override fun layoutFilters(outputWidth: Int, outputHeight: Int, orientation: Int) {
    }

    override fun drawFrame(tempFrames: Int) {
        // The same tempFrames goes to each filter in list order, with no selection by frame index.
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
