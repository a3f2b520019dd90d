/*
 * Shows three full-length widgets and one GIF layer over 6400. setupWidgets adds a background and
 * two images from the first three bitmaps, applyAction gives the background a pan and the images a
 * 2400 stay action at fixed positions, and adjustFilters calls moveFrame with ORIENTATION.TOP.
 */
package app.theme.widget

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import da.StayThemeBase
import java.util.Arrays
import w5.pick

/**
 * 静止模板的具体实现
 *
 * 时间轴设计：
 * 0-6.4s: 全程显示
 */
class StayTheme : StayThemeBase() {

    override fun getDuration(): Int = 6400

    override fun createClip(index: Int): ClipSegment? = null

    /**
     * widgetMipmaps needs at least three entries. All three clips use identical arguments, so only
     * the bitmap differs.
     */
    override fun setupWidgets(widgetMipmaps: MutableList<Bitmap>): Boolean {
        var clip: ClipSegment?

        // ========== 1. 背景图层 ==========
        clip = ClipSegment(0, 6400, 0, 0, 6400L)
        clip.bitmap = widgetMipmaps[0]
        addWidget(clip)

        // ========== 2. 第一张图片 ==========
        clip = ClipSegment(0, 6400, 0, 0, 6400L)
        clip.bitmap = widgetMipmaps[1]

        addWidget(clip)

        // ========== 3. 第二张图片 ==========
        clip = ClipSegment(0, 6400, 0, 0, 6400L)
        clip.bitmap = widgetMipmaps[2]

        addWidget(clip)
        return true
    }

    override fun applyAction(
        index: Int,
        widget: ActionWidget<*>?
    ) {
        super.applyAction(index, widget)
        if (widget == null) return
        when (index) {
            0 -> {
                // The second argument is 0.9 or 1.2, depending on whether the widget is taller
                // than wide.
                widget.pan(
                    ORIENTATION.LEFT_BOTTOM,
                    pick(
                        widget.width < widget.height,
                        0.9f,
                        1.2f
                    )
                )
            }

            1 -> {
                // The result of adjustPosition is passed to ActionFactory.stay. Image 2 mirrors
                // image 1 in y (0.7 versus -0.7) at the same x and scale.
                val starLeftTop = widget.adjustPosition(0.6f, 0.7f, 3.2f)
                widget.setStayAction(ActionFactory.stay(2400L, starLeftTop))
            }

            2 -> {
                val starLeftTop = widget.adjustPosition(0.6f, -0.7f, 3.2f)
                widget.setStayAction(ActionFactory.stay(2400L, starLeftTop))
            }
        }
    }

    override fun setupFilters(
        mediaItem: MediaItem,
        index: Int
    ) {
        val gifFilter = GifLayerFilter()
        gifFilter.setFrames(mediaItem.dynamicMitmaps[0])
        filters = Arrays.asList(gifFilter)
    }

    override fun adjustFilters(index: Int, width: Int, height: Int) {
        if (filters == null) return
        filters?.get(0)?.moveFrame(width, height, ORIENTATION.TOP, -0.6f, 1.4f)
    }

    override fun isFullScreen(): Boolean {
        return true
    }
}
