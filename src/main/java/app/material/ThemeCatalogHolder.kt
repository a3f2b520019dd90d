/*
 * Keeps one app-wide theme catalogue whose snapshots pass through unchanged. updateData hands new
 * theme data to updateThemes.
 */
package app.material

import com.prisario.videoeditor.entity.ThemeDataInfo

/** The slideshow theme catalogue of the app: the [ThemeCatalog] that the theme config fills (no header item). */
object ThemeCatalogHolder : ThemeCatalog() {
    val catalog: ThemeCatalog get() = this

    val startIndexes: IntArray
        /**
         * The JvmName keeps this getter's JVM name apart from getStartIndexes(), which it calls.
         * The themeSort getter below is renamed for the same reason.
         */
        @JvmName("startIndexesArray") get() = getStartIndexes()

    val themeSort: List<String>
        @JvmName("themeSortList") get() = getThemeSort()

    override fun hasHeaderItem(): Boolean = false

    override fun buildSnapshot(data: ThemeDataInfo, snapshot: ThemeSnapshot): ThemeSnapshot = snapshot

    fun updateData(data: ThemeDataInfo) = updateThemes(data)
}
