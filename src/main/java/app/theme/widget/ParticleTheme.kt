/*
 * Combines a looping particle effect, two text widgets and one GIF layer over 5400. setupWidgets
 * starts the particles at once, wraps them in a ParticleAction added to actions, and then adds a
 * title and a subtitle with enter and fade actions. applyAction positions these by index, and
 * setupFilters must run before adjustFilters scales the GIF layer.
 */
package app.theme.widget

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.particle.ParticleCamera
import com.prisario.mediasdk.module.opengl.particle.ParticleType
import com.prisario.mediasdk.module.opengl.theme.action.ActionFactory
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import com.prisario.mediasdk.module.opengl.theme.action.ParticleAction
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import ga.ParticleThemeBase
import java.util.Arrays

class ParticleTheme : ParticleThemeBase() {

    override fun getDuration(): Int = 5400

    override fun createClip(index: Int): ClipSegment? = null

    /**
     * subList(2, 3) hands the camera only the third bitmap, so widgetMipmaps needs at least three
     * entries; the first two become the title and subtitle.
     */
    override fun setupWidgets(widgetMipmaps: MutableList<Bitmap>): Boolean {
        // ========== 1. 添加粒子特效 ==========
        val particle = ParticleCamera(ParticleType.RANDOM, ArrayList(widgetMipmaps.subList(2, 3)))
            .count(8)
            .speed(0.02f)
            .loop(true)
            .fade(false)
            .build()
        particle.start()

        // The particle action is bounded by a single two-argument segment (1200, 4200) rather than
        // by the whole duration.
        val particleAnim = ParticleAction(listOf<ClipSegment>(ClipSegment(1200,4200)), particle)
        actions.add(particleAnim)

        var widget: ActionWidget<*>
        val widgetDuration = 2200

        // ========== 2. 主标题文字 ==========
        val clip0 = ClipSegment(1200, 0, 1000, 0, widgetDuration.toLong())
        clip0.setBitmap(widgetMipmaps[0])

        widget = addWidget(clip0)
        widget.setEnterAction(
            ActionFactory.slideIn(
                2000,
                ORIENTATION.BOTTOM
            )
        )
        widget.setMoveAction(MoveActionBuilder().fade(1f, 0f))

        // ========== 3. 副标题文字 ==========
        val clip1 = ClipSegment(800, 0, 800, 2400, 5000)
        clip1.setBitmap(widgetMipmaps[1])

        widget = addWidget(clip1)
        widget.setEnterAction(
            ActionFactory.enterFrom(
                800,
                ORIENTATION.BOTTOM
            )
        )

        widget.setMoveAction(MoveActionBuilder().fade(1f, 0f))
        return true
    }

    override fun applyAction(
        index: Int,
        widget: ActionWidget<*>?
    ) {
        super.applyAction(index, widget)
        if (widget == null) return
        // Index 0 uses the fixed position x=0, y=0.7, and only its scale depends on shape: 2.5
        // when wider than tall, 3.2 otherwise.
        val x = 0f
        val y = 0.7f
        when (index) {
            0 -> {
                if (widget.width > widget.height) {
                    widget.adjustPosition(x, y, 2.5f)
                } else {
                    widget.adjustPosition(x, y, 3.2f)
                }
            }

            1 -> {
                widget.slideIn(ORIENTATION.BOTTOM, 0f, 1.2f)
            }
        }
    }

    override fun setupFilters(
        mediaItem: MediaItem,
        index: Int
    ) {
        val gif1 = GifLayerFilter().apply {
            setFrames(mediaItem.dynamicMitmaps[0])
        }
        // Arrays.asList gives a fixed-size list, so no filter can be added to it later.
        filters = Arrays.asList(gif1)
    }

    override fun adjustFilters(
        index: Int,
        width: Int,
        height: Int
    ) {
        if (filters == null) return
        filters?.get(0)?.adjustScaling(width, height, 0f, -0.85f, 1.2f, 1.2f)
    }
}
