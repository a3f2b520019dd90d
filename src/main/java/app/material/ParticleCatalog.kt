/*
 * Supplies the particle catalog's section labels: "Light" and "Celebration" map to app strings,
 * other keys fall back to ThemeUtils, and each resolved name passes through
 * ThemeUtils.replaceYearWithCurrent.
 */
package app.material

import android.content.res.Resources
import androidx.annotation.StringRes
import com.prisario.videoeditor.model.ThemeUtils
import photo.video.maker.music.slideshow.R

object ParticleCatalog : ParticleCatalogBase() {

    override fun hasNoneEntry(): Boolean {
        return ENABLE_FEATURE_SWITCH
    }

    @StringRes
    public override fun getStringResId(type: String): Int {
        return when (type) {
            "Light" -> R.string.particle_light
            "Celebration" -> R.string.particle_celebration
            else -> ThemeUtils.getThemeNameResId(type)
        }
    }

    override fun getDisplayName(type: String, resources: Resources?): String {
        return ThemeUtils.replaceYearWithCurrent(super.getDisplayName(type, resources))
    }

    private val ENABLE_FEATURE_SWITCH = true
}
