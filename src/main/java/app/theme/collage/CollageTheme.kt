/*
 * Renders a collage of animated GIF layers over a background texture that depends on the output
 * ratio. initFilters builds the layers once from the media item, and layoutFilters places each one
 * by its index. onLayout loads the background bitmap for the current AppConfig.ratioType.
 * drawActiveFilters cycles through three draw branches chosen by frame index, while the widget,
 * mipmap and nested-position hooks stay empty.
 */
package app.theme.collage

import android.graphics.Bitmap
import config.AppConfig
import media.view.BitmapLoader
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.filter.BackgroundTextureFilter
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.filter.VertexHelper
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import w5.BaseCollageThemeBase

/**
 * 带背景纹理的拼贴主题，背景图随画面比例切换
 */
class CollageTheme : BaseCollageThemeBase() {
    private val positions: Array<Triple<Int, Int, Int>> = arrayOf(
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ()),
        Triple(defaultPositionX(), defaultPositionY(), defaultPositionZ())
    )

    override fun getFilterCount(): Int = 3

    override fun usesTransition(): Boolean = true

    /**
     * Runs at construction, after positions is set, so the background filter exists before any
     * layout or draw call reaches it.
     */
    init {
        addFilter(BackgroundTextureFilter())
    }

    private val widgets: List<Array<ActionAnimation>> = emptyList()

    private val nestedWidgets: List<Array<Array<ActionAnimation>>> = emptyList()

    override fun drawActiveFilters() {
        // Layers 0 to 2 need at least three entries before any branch is drawn. Branches 0 and 2
        // also draw index 3 when a fourth layer exists.
        if (layers.size > 2) {
            // The remainder picks the branch: frameIndex 7 gives 7 % 3 = 1 and draws layer 1
            // alone, and frameIndex 5 gives 2 and draws layers 2 and 3. A negative frameIndex
            // gives a negative remainder, and nothing is drawn.
            val frameIndex = this.frameIndex % getFilterCount()
            when (frameIndex) {
                0 -> {
                    layers?.get(0)?.draw()
                    // getOrNull makes the fourth layer optional; with exactly three layers this
                    // line draws nothing.
                    layers?.getOrNull(3)?.draw()
                }
                1 -> layers[1]?.draw()
                2 -> {
                    layers?.get(2)?.draw()
                    layers?.getOrNull(3)?.draw()
                }
            }
        }
    }

    override fun initFilters(mediaItem: MediaItem?, orientation: Int) {
        // Layers are built only while none exist, so later calls keep the first set even if the
        // media item changes. A null media item leaves an empty list that is never rebuilt.
        if (layers == null) {
            layers = ArrayList()
            // One GifLayerFilter per dynamicMitmaps entry, in order, so each entry's position
            // becomes the layer index used by layout and drawing.
            mediaItem?.dynamicMitmaps?.forEach { frames ->
                layers?.add(GifLayerFilter().apply { setFrames(frames) })
            }
        }
    }

    override fun layoutFilters(outputWidth: Int, outputHeight: Int, orientation: Int) {
        super.layoutFilters(outputWidth, outputHeight, orientation)
        // Layers above index 3 match no branch and get no placement here.
        layers?.forEachIndexed { index, gifLayerFilter ->
            when (index) {
                0 -> {
                    gifLayerFilter.layout(outputWidth, outputHeight, 0f, 0.8f, randomValue(2f, 2.5f, 2f))
                }
                1 -> {
                    gifLayerFilter.layout(outputWidth, outputHeight, randomValue(0.1f, 0.5f, 0.1f), -0.7f, randomValue(2f, 1.5f, 2f))
                }
                2 -> {
                    // Ratios 16:9 and 4:3 get a fixed layout. Every other ratio snaps layer 2 to
                    // the bottom edge and moves its vertices by 0.1f with ORIENTATION.BOTTOM
                    // before applying them.
                    when (AppConfig.ratioType) {
                        RatioType._16_9, RatioType._4_3 -> {
                            gifLayerFilter.layout(outputWidth, outputHeight, 0f, 0.8f, 1.8f)
                        }
                        else -> {
                            val vertex = gifLayerFilter.edgeVertex(outputWidth, outputHeight, ORIENTATION.BOTTOM)
                            VertexHelper.vertextMove(vertex, 0.1f, ORIENTATION.BOTTOM)
                            gifLayerFilter.setVertex(vertex)
                        }
                    }
                }
                3 -> {
                    gifLayerFilter.layoutToEdge(outputWidth, outputHeight, ORIENTATION.TOP, randomValue(0.1f, 0.5f, 0.1f), randomValue(2f, 1.5f, 2f))
                }
            }
        }
    }

    override fun getPositions(): Array<Triple<Int, Int, Int>> = positions

    override fun getWidgets(): List<Array<ActionAnimation>> = emptyList()

    override fun onWidgetChange(progress: Int, duration: Int, widget: ActionWidget, distance: Int, count: Int) {
    }

    override fun setMipmaps(mimaps: List<Bitmap>) {
    }

    override fun getNestedPositions(): Array<Array<Triple<Int, Int, Int>>> = emptyArray()

    override fun getNestedWidgets(): List<Array<Array<ActionAnimation>>> = nestedWidgets

    override fun usesBackground(): Boolean = true

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int, width: Int, height: Int) {
        super.onLayout(left, top, right, bottom, width, height)
        // The ratio picks the background asset under AppConfig.resourceDir: 16:9 and 4:3 share
        // "169", 9:16 and 3:4 share "916", and any other ratio uses "11".
        when (AppConfig.ratioType) {
            RatioType._16_9, RatioType._4_3 -> {
                backgroundFilter?.setBackgroundTexture(BitmapLoader.load(AppConfig.resourceDir + "/169"))
            }
            RatioType._9_16, RatioType._3_4 -> {
                backgroundFilter?.setBackgroundTexture(BitmapLoader.load(AppConfig.resourceDir + "/916"))
            }
            else -> {
                backgroundFilter?.setBackgroundTexture(BitmapLoader.load(AppConfig.resourceDir + "/11"))
            }
        }
    }
}
