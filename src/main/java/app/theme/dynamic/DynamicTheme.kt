/*
 * Builds a full-screen theme in two phases split at frame 2000. Clip indices 0–2 get looping,
 * reversed enter and exit actions and animations that end with a scale-and-spin burst, while index
 * 3 slides in from the bottom and opens with the reverse burst. adjustFilters fills the shared
 * vertices array from the first GIF layer, and render reads it after frame 2000, so adjustFilters
 * has to run first.
 */
package app.theme.dynamic

import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import w5.ThemeBase

class DynamicTheme : ThemeBase() {

    /** 总时长，无限 */
    override fun getDuration(): Int = Int.MAX_VALUE

    override fun getMaxWidgets(): Int = Int.MAX_VALUE

    /**
     * Splits duration into a plain move plus a 166-long scale/spin piece: the piece comes last for
     * index 0–2 and first otherwise. For example, duration 666 gives 500 then 166 for index 0, and
     * 166 then 500 for index 3.
     */
    override fun createAnimations(index: Int, duration: Long): ArrayList<ActionAnimation> {
        if (index < 3) {
            //缩放动画时长
            val perTime = 166
            //剩余时长
            var action1Time = duration - perTime
            var list = ArrayList<ActionAnimation>()
            list.add(
                MoveActionBuilder(
                    action1Time.toInt(),
                    mediaWidth,
                    mediaHeight,
                    true
                )
                    .build()
            )
            //结尾的缩放旋转动画
            list.add(
                MoveActionBuilder(perTime, mediaWidth, mediaHeight, true)
                    .scale(1f, 2f)
                    .spin(1f, 5f, true)
                    .build()
            )
            return list
        } else {
            //缩放动画时长
            val perTime = 166
            // Here the burst comes first, scaling from 0.3 up to 1 and spinning from 5 down to 1,
            // and the move fills what remains.
            var list = ArrayList<ActionAnimation>()
            //开头的缩放旋转动画
            list.add(
                MoveActionBuilder(perTime, mediaWidth, mediaHeight, true)
                    .scale(0.3f, 1f)
                    .spin(5f, 1f, false)
                    .build()
            )
            //剩余时长
            var action1Time = duration - perTime
            list.add(
                MoveActionBuilder(
                    action1Time.toInt(),
                    mediaWidth,
                    mediaHeight,
                    true
                )
                    .build()
            )
            return list
        }
    }

    /**
     * The last two arguments chain into consecutive spans 0–666, 666–1333, 1333–2000 and
     * 2000–5000, and the first and third values add up to each span (400+266=666, 1500+1500=3000);
     * any other index yields null.
     */
    override fun createClip(index: Int): ClipSegment? {
        return when (index) {
            0 -> {
                ClipSegment(400, 0, 266, 0, 666)
            }

            1 -> {
                ClipSegment(400, 0, 267, 666, 1333)
            }

            2 -> {
                ClipSegment(400, 0, 267, 1333, 2000)
            }

            3 -> {
                ClipSegment(1500, 0, 1500, 2000, 5000)
            }
            else -> null
        }
    }

    /**
     * Indices below 3 get looping, reversed scale actions sized by the widget's own enter and exit
     * times, and the exit also fades from 1 to 0; the safe calls leave a null widget untouched.
     */
    override fun applyAction(index: Int, widget: ActionWidget<*>?) {
        if (index < 3) {
            widget?.setEnterAction(
                MoveActionBuilder(widget.enterTime)
                    .reverse(true)
                    .scale(0.1f, 0.2f)
                    .loop(true)
                    .build()
            )
            widget?.setExitAction(
                MoveActionBuilder(widget.exitTime)
                    .reverse(true)
                    .scale(0.4f, 0.3f)
                    .loop(true)
                    .fade(1f, 0f)
                    .build()
            )
            widget?.adjustPosition(0f, 0f, 1.5f)
        } else {
            // From index 3 on, fixed 1500-long slide-in and fade actions are used instead.
            widget?.setEnterAction(ActionFactory.slideIn(1500, ORIENTATION.BOTTOM))
            widget?.setExitAction(ActionFactory.fade(false, 1500))
            widget?.adjustPosition(
                0f,
                interpolate(0.8f, 0.6f, 0.7f),
                interpolate(2.2f, 2.2f, 2.2f)
            )
        }
    }

    /**
     * Holds the four vertex sets that adjustFilters computes and render applies in order.
     */
    private var vertices = arrayOf(
        FloatArray(16),
        FloatArray(16),
        FloatArray(16),
        FloatArray(16)
    )

    override fun setupFilters(
        item: MediaItem?,
        index: Int
    ) {
        // A null item is skipped; layer 0 takes frames from the first dynamicMitmaps entry and
        // layer 1 from the second, so that list needs two entries.
        item?.apply {
            filters = ArrayList<GifLayerFilter>()
            filters?.add(GifLayerFilter().apply {
                setFrames(dynamicMitmaps[0])
            })
            filters?.add(GifLayerFilter().apply {
                setFrames(dynamicMitmaps[1])
            })
        }
    }

    override fun adjustFilters(
        index: Int,
        width: Int,
        height: Int
    ) {
        // The base adjustment runs first; each call below reuses filter 0 with different
        // interpolated values, and the !! or get(0) throws if filters is null or empty.
        super.adjustFilters(index, width, height)

        vertices[0] = filters?.get(0)!!.adjustScaling(
            width, height,
            interpolate(-0.8f, -0.85f, -0.8f),
            interpolate(-0.1f, 0f, -0.2f),
            interpolate(4.5f, 4.5f, 4.5f)
        )
        vertices[1] = filters?.get(0)!!.adjustScaling(
            width, height,
            interpolate(-0.7f, -0.8f, -0.7f),
            interpolate(0.7f, 0.6f, 0.3f),
            interpolate(4.8f, 4.8f, 4.8f)
        )
        vertices[2] = filters?.get(0)!!.adjustScaling(
            width, height,
            interpolate(0.8f, 0.75f, 0.8f),
            interpolate(-0.8f, -0.7f, -0.8f),
            interpolate(3.2f, 4.2f, 4.2f)
        )
        vertices[3] = filters?.get(0)!!.adjustScaling(
            width, height,
            interpolate(0.75f, 0.7f, 0.75f),
            interpolate(0.8f, 0.7f, 0.8f),
            interpolate(3.0f, 4.0f, 4.0f)
        )
    }

    /**
     * Frame 1999 draws filters[1] once; frame 2500 draws filters[0] four times. Each vertex set is
     * applied before its draw because the same filter object is reused. The threshold 2000 equals
     * the start of the index-3 clip.
     */
    override fun render(frame: Int) {
        renderer.drawFrame()
        //更新控件时间
        for (widget in widgets) {
            // Taking frame modulo count makes widget time repeat every count frames.
            widget.updateTime(frame % count)
        }

        //渲染滤镜
        if (frame < 2000) {
            filters[1].draw()
        } else {
            val gif = filters[0]
            gif.setVertex(vertices[0])
            gif.draw()

            gif.setVertex(vertices[1])
            gif.draw()

            gif.setVertex(vertices[2])
            gif.draw()

            gif.setVertex(vertices[3])
            gif.draw()
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }
}
