/*
 * Draws one background layer through a BitmapTextureFilter and falls back to the bound item's
 * first mipmap bitmap when the filter holds no bitmap.
 */
package app.filter

import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.RenderContext
import com.prisario.mediasdk.module.opengl.filter.BitmapTextureFilter
import collage.BaseCollageThemeLayer

class BackgroundBitmapFilter : BaseCollageThemeLayer() {

    init {
        filter = BitmapTextureFilter()
    }

    override fun getLayerCount() = 1

    override fun supportsBackground(): Boolean = true

    override fun onBindItem(renderContext: RenderContext?, mediaItem: MediaItem?, i2: Int) {
        super.onBindItem(renderContext, mediaItem, i2)
        // The base binding runs first, and mediaItem must be non-null with at least one mipmap
        // bitmap.
        if (getFilter()!!.bitmap == null) {
            getFilter()!!.backgroundTexture = mediaItem!!.mimapBitmaps[0]
        }
    }
}
