/*
 * Adds no clips or widgets and configures a single GIF layer. setupFilters loads it from the
 * item's first dynamicMitmaps entry, and adjustFilters scales and places it for the output size.
 */
package app.theme.widget

import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import da.StayThemeBase
import java.util.Arrays

/**
 * 缩放模板的具体实现
 * 核心：控制滤镜图层（1层）的尺寸和位置
 */
class ScaleTheme : StayThemeBase() {

    override fun getDuration(): Int = 12000

    override fun createClip(index: Int): ClipSegment? = null

    override fun setupFilters(
        mediaItem: MediaItem,
        index: Int
    ) {
        val gif1 = GifLayerFilter().apply {
            setFrames(mediaItem.dynamicMitmaps[0])
        }
        filters = Arrays.asList(gif1)
    }

    override fun adjustFilters(
        index: Int,
        width: Int,
        height: Int
    ) {
        if (filters == null) return
        // The same call as ParticleTheme's layer, except that the second value is +0.85 rather
        // than -0.85.
        filters?.get(0)?.adjustScaling(width, height, 0f, 0.85f, 1.2f, 1.2f)
    }
}
