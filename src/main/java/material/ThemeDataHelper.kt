/*
 * One lazily created instance serves two views of theme data. The first is a flow of theme configs
 * forwarded from DownloadDataHelper. The second is the catalogue's theme map, wrapped anew from
 * the current snapshot on every getThemeConfig call.
 */
package material

import app.material.DownloadDataHelper
import app.material.ThemeCatalogHolder
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.entity.ThemeDataInfo
import kotlinx.coroutines.flow.Flow

/** Theme data of the store screens: the loaded theme configs (with their banners) and the catalogue's themes. */
class ThemeDataHelper private constructor() {
    /** The catalogue's themes by name. */
    class ThemeConfig(val themes: Map<String, SlideshowEntity>)

    /** Each theme config as it is loaded; the last one is replayed to a new collector. */
    fun bannerFlow(): Flow<ThemeDataInfo> = DownloadDataHelper.getThemeFlow()

    fun getThemeConfig(): ThemeConfig = ThemeConfig(ThemeCatalogHolder.getSnapshot().themeMap)

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create one instance.
         */
        val instance: ThemeDataHelper by lazy { ThemeDataHelper() }
    }
}
