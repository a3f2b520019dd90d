/*
 * Supplies the border catalog's section labels: "Normal" and "NewYear" map to app strings, other
 * keys fall back to ThemeUtils, and each resolved name passes through
 * ThemeUtils.replaceYearWithCurrent.
 */
package app.material

import android.content.res.Resources
import androidx.annotation.StringRes
import com.prisario.videoeditor.model.ThemeUtils
import photo.video.maker.music.slideshow.R

object BorderCatalog : BorderCatalogBase() {

    /**
     * Always true, so getAllBorders starts with the none border and later section offsets shift by
     * one.
     */
    override fun hasNoneEntry(): Boolean {
        return ENABLE_FEATURE_SWITCH
    }

    @StringRes
    override fun getStringResId(type: String): Int {
        return when (type) {
            "Normal" -> R.string.normal
            "NewYear" -> R.string.temporary_new_year
            else -> ThemeUtils.getThemeNameResId(type)
        }
    }

    override fun getDisplayName(type: String, resources: Resources?): String {
        return ThemeUtils.replaceYearWithCurrent(super.getDisplayName(type, resources))
    }

    private val ENABLE_FEATURE_SWITCH = true
}
