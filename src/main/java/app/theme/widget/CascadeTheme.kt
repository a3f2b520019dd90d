/*
 * Lays out a 10-second sequence of four image widgets, taken from the bitmaps in order: a
 * background spanning 0–10000, then a title and two pictures on staggered spans. setupWidgets
 * fixes their timing and enter and fade actions. applyAction runs after the base class for each
 * index and picks the entry motion by whether the widget is wider than tall.
 */
package app.theme.widget

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import da.StayThemeBase

class CascadeTheme : StayThemeBase(){

    override fun getDuration(): Int = 10000

    override fun createClip(index: Int): ClipSegment? = null

    /**
     * widgetMipmaps needs at least four bitmaps, or the indexing throws. Going by their last two
     * arguments, the three foreground clips run 0–2400, 3200–5600 and 6400–8800, leaving 800
     * between each.
     */
    override fun setupWidgets(
        widgetMipmaps: MutableList<Bitmap>
    ): Boolean {
        var clip: ClipSegment?
        var widget: ActionWidget<*>

        // ========== 1. 背景图层 ==========
        clip = ClipSegment(0, 10000, 0, 0, 10000)
        clip.bitmap = widgetMipmaps[0]
        addWidget(clip)


        // ========== 2. 主标题文字 ==========
        clip = ClipSegment(1200, 0, 1000, 0, 2400)
        clip.bitmap = widgetMipmaps[1]

        widget = addWidget(clip)
        widget.setEnterAction(
            ActionFactory.slideIn(
                2000,
                ORIENTATION.BOTTOM
            )
        )
        // Each foreground widget also gets a fade from 1 to 0 as its move action.
        widget.setMoveAction(MoveActionBuilder().fade(1f, 0f))

        // ========== 3. 第一张图片 ==========
        clip = ClipSegment(1200, 0, 800, 3200, 5600)
        clip.bitmap = widgetMipmaps[2]

        widget = addWidget(clip)
        widget.setEnterAction(ActionFactory.slideIn(800, ORIENTATION.BOTTOM))
        widget.setMoveAction(MoveActionBuilder().fade(1f, 0f))

        // ========== 4. 第二张图片 ==========
        clip = ClipSegment(800, 0, 800, 6400, 8800)
        clip.bitmap = widgetMipmaps[3]

        widget = addWidget(clip)
        widget.setEnterAction(ActionFactory.enterFrom(800, ORIENTATION.RIGHT))
        widget.setMoveAction(MoveActionBuilder().fade(1f, 0f))


        return true
    }

    override fun applyAction(
        index: Int,
        widget: ActionWidget<*>?
    ) {
        super.applyAction(index, widget)
        // The base action still runs for a null widget; only the index-specific motion is skipped.
        // Indices above 3 keep just the base action.
        if (widget == null) return
        when (index) {
            0 -> {
                if (widget.width > widget.height) {
                    widget.slideIn(
                        ORIENTATION.TOP, 0f,
                        2.2f
                    )
                } else {
                    widget.fallIn(ORIENTATION.TOP)
                }
            }

            1 -> {
                if (widget.width > widget.height) {
                    widget.slideIn(ORIENTATION.BOTTOM, 0.6f, 2.2f)
                } else {
                    widget.slideIn(ORIENTATION.BOTTOM, 0.5f, 3.2f)
                }
            }

            2 -> {
                widget.slideIn(ORIENTATION.BOTTOM, -0.5f, 2.2f)
            }

            3 -> {
                widget.slideIn(
                    ORIENTATION.BOTTOM, 0.5f,
                    2.2f
                )
            }
        }
    }
}
