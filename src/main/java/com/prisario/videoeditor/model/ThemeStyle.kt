/*
 * Supplies the theme grids' item layout and the Glide options for loading theme covers.
 */
package com.prisario.videoeditor.model

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.annotation.LayoutRes
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import photo.video.maker.music.slideshow.R

/** How the theme grids of the theme screens look: their item layout and how theme covers load. */
object ThemeStyle {
    @LayoutRes
    @JvmStatic
    fun getItemLayout(): Int = R.layout.item_all_theme_delete

    /** Cover loading: a plain placeholder of the screen's shade (dark or light) until the cover arrives. */
    @JvmStatic
    fun getCoverOptions(isDark: Boolean, circle: Boolean): RequestOptions {
        // DiskCacheStrategy.RESOURCE stores only the transformed result on disk, not the original
        // file.
        val options = RequestOptions()
            .placeholder(ColorDrawable(if (isDark) Color.DKGRAY else Color.LTGRAY))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Circle styles get a round crop; the others fill the view with centerCrop.
        return if (circle) options.circleCrop() else options.centerCrop()
    }
}
