/*
 * Defines nine pages with durations set by position and three page bitmaps loaded from the
 * resource directory.
 */
package app.theme.pageflip

import android.graphics.Bitmap
import config.AppConfig
import media.view.BitmapLoader
import e6.BitmapRatioTemplate

class PageFlipTheme : BitmapRatioTemplate() {
    override fun getPageCount(): Int = 9

    override fun getPageDuration(position: Int): Long {
        // Positions 0, 9 and 18 get 3400, and any other position, such as 4, gets 800.
        return if (position % 9 == 0) 3400L else 800L
    }

    override fun getPageBitmaps(): List<Bitmap> {
        val root: String = AppConfig.resourceDir
        return java.util.Arrays.asList(
            BitmapLoader.load("$root/1"),
            BitmapLoader.load("$root/2"),
            BitmapLoader.load("$root/3")
        )
    }
}
