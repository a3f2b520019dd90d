/*
 * Recomputed on every read by joining the holder's category lists; a theme listed in two
 * categories appears twice.
 */
package resource

import app.material.ThemeCatalogHolder
import com.prisario.videoeditor.entity.SlideshowEntity

/** The editor's theme list: every category of the theme catalogue in its order, as its start indexes count them. */
object SlideshowCatalog {
    val defaultSlideshows: List<SlideshowEntity>
        get() = ThemeCatalogHolder.getThemeData().values.flatten()
}
