/*
 * Photo theme whose thumbnail is the item's picture with rounded corners, overlaid with the lb
 * asset at left-bottom and the rt asset at right-top, each passed a factor of 1.5f. Title bitmaps
 * come from the title and bg assets.
 */
package app.theme.photo

import android.graphics.Bitmap
import config.AppConfig
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo
import media.view.BitmapLoader
import media.view.ImageComposer

class DualCornerTheme : BasePhotoTheme() {

    override fun getTitleBitmaps() = loadBitmaps(BitmapLoader::decriptImage, "${AppConfig.assetRoot}/title", "${AppConfig.assetRoot}/bg")

    override fun loadThumbnail(item: MediaItem) : Bitmap? {
        // When the base class yields no thumbnail, the default photo bitmap is composed instead.
        val bitmap = super.loadThumbnail(item) ?: PhotoMediaItem.getDefaultBitmap()
        val corners = loadBitmaps(BitmapLoader::decriptImage, "${AppConfig.assetRoot}/lb", "${AppConfig.assetRoot}/rt")
        return ImageComposer.run {
            addTitles(
                roundCorners(bitmap, 45 to 0, 15 to -1),
                Triple(AnimateInfo.ORIENTATION.LEFT_BOTTOM, corners[0], 1.5f),
                Triple(AnimateInfo.ORIENTATION.RIGHT_TOP, corners[1], 1.5f)
            )
        }
    }
}
