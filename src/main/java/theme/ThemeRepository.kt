/*
 * Sits over ThemeCatalogHolder: most methods forward to the holder's theme data, category mapping
 * or cache, several of them under more than one name. Download state is read from the file system
 * and DownloadManager rather than stored here. Search data is a VMTThemeMetaData built from one
 * catalogue snapshot and kept in a StateFlow. currentSnapshot() rebuilds it whenever the holder
 * hands out a different snapshot object.
 */
package theme

import androidx.annotation.StringRes
import androidx.media3.datasource.cache.SimpleCache
import app.material.ThemeCatalog
import app.material.ThemeCatalogHolder
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.utils.ZipUtil
import download.DownloadManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

/**
 * The slideshow themes of the app: the catalogue that theme_data.json fills ([ThemeCatalogHolder]), by category and
 * by name, and the download state of each theme. A downloaded theme has its zip unpacked into the folder of its
 * name (SlideshowEntity.path) and its music on disk. A theme of ThemeEnum that the catalogue does not list is one
 * built into the app.
 */
object ThemeRepository {
    @JvmStatic
    val instance: ThemeRepository get() = this

    @JvmStatic
    val catalog: ThemeCatalog get() = ThemeCatalogHolder

    /** Every theme of the catalogue by name. */
    val themeMap: Map<String, SlideshowEntity> get() = ThemeCatalogHolder.getSnapshot().themeMap

    /** The themes of every category but "hot", category after category. */
    @JvmStatic
    val allSlideshows: List<SlideshowEntity>
        /**
         * Without the JvmName the getter would be named getAllSlideshows and clash with the method
         * below.
         */
        @JvmName("allSlideshowsList") get() = ThemeCatalogHolder.getAllSlideshows()

    @JvmStatic
    fun getAllSlideshows(): List<SlideshowEntity> = allSlideshows

    @JvmStatic
    fun getThemes(): List<SlideshowEntity> = allSlideshows

    /** The theme cache of the preview screen is the repository itself: getThemeCache().getEntityMap(). */
    @JvmStatic
    fun getThemeCache(): ThemeRepository = this

    @JvmStatic
    fun getEntityMap(): Map<String, SlideshowEntity> = themeMap

    /** The themes of the category named [category]. */
    @JvmStatic
    fun getThemeByType(category: String): List<SlideshowEntity> = ThemeCatalogHolder.getThemeData()[category] ?: emptyList()

    @JvmStatic
    fun getEntityList(themes: List<SlideshowEntity>): List<SlideshowEntity> = ArrayList(themes)

    /** The category names, in the order of the config. */
    @JvmStatic
    fun getThemeTypes(): List<String> = ThemeCatalogHolder.getThemeSort()

    /** The themes of the category [themeType] (a category id, see ThemeCatalog.getCategoryId); 9 is "hot". */
    @JvmStatic
    fun getSlideshows(themeType: Int): List<SlideshowEntity>? =
        ThemeCatalogHolder.getThemeData()[ThemeCatalogHolder.getCategoryName(themeType)]

    /**
     * getThemes, getThemesByType and getThemesForType all return getSlideshows' result, which is
     * null when the theme data holds no list under that category's name.
     */
    @JvmStatic
    fun getThemes(themeType: Int) = getSlideshows(themeType)

    @JvmStatic
    fun getThemesByType(themeType: Int) = getSlideshows(themeType)

    @JvmStatic
    fun getThemesForType(themeType: Int) = getSlideshows(themeType)

    @JvmStatic
    fun getCategoryName(id: Int): String = ThemeCatalogHolder.getCategoryName(id)

    @JvmStatic
    fun keyOf(id: Int): String = getCategoryName(id)

    @JvmStatic
    fun nameOf(id: Int): String = getCategoryName(id)

    @JvmStatic
    fun getCategoryId(name: String?): Int = ThemeCatalogHolder.getCategoryId(name)

    /**
     * Same as getCategoryId; the overload below instead maps a ThemeEnum through the holder.
     */
    @JvmStatic
    fun getThemeType(category: String?): Int = ThemeCatalogHolder.getCategoryId(category)

    @JvmStatic
    fun getThemeType(themeEnum: ThemeEnum): Int = ThemeCatalogHolder.getThemeType(themeEnum)

    @StringRes
    @JvmStatic
    fun getTitleRes(category: String?): Int = ThemeCatalogHolder.getThemeNameRes(category)

    @JvmStatic
    fun getCache(): SimpleCache = ThemeCatalogHolder.getCache()

    /**
     * Null and NONE never count; any other ThemeEnum is built in exactly when its enumName is
     * absent from the catalogue map, so a theme the catalogue lists never is.
     */
    @JvmStatic
    fun isBuiltIn(themeEnum: ThemeEnum?): Boolean =
        themeEnum != null && themeEnum != ThemeEnum.NONE && !themeMap.containsKey(themeEnum.enumName)

    @JvmStatic
    fun isAssetTheme(themeEnum: ThemeEnum?): Boolean = isBuiltIn(themeEnum)

    @JvmStatic
    fun isAsset(themeEnum: ThemeEnum?): Boolean = isBuiltIn(themeEnum)

    /** A download event's request code for a theme: its place in the catalogue. */
    @JvmStatic
    fun getRequestCode(themeEnum: ThemeEnum): Int = themeMap.keys.indexOf(themeEnum.enumName)

    /**
     * Reverses getRequestCode by position in the same map; an out-of-range code, including the -1
     * that getRequestCode gives an unlisted theme, yields NONE. Codes match only while the
     * catalogue is unchanged, since both sides read positions of the current map.
     */
    @JvmStatic
    fun findThemeEnum(requestCode: Int): ThemeEnum =
        themeMap.values.elementAtOrNull(requestCode)?.themeEnum ?: ThemeEnum.NONE

    /**
     * Built-in themes always count; otherwise the unpacked folder must exist, and a theme with a
     * music path also needs that file.
     */
    @JvmStatic
    fun isDownloaded(entity: SlideshowEntity): Boolean =
        isBuiltIn(entity.themeEnum) || (File(unzipPath(entity)).isDirectory
                && (entity.musicLocalPath == null || File(entity.musicLocalPath).exists()))

    /** The downloaded themes, each once, in catalogue order. */
    @JvmStatic
    fun getDownloadedThemes(): List<SlideshowEntity> =
        allSlideshows.filter { !isBuiltIn(it.themeEnum) && isDownloaded(it) }.distinctBy { it.name }

    /**
     * The entity's own path when set, else the local zip path minus a trailing .zip; e.g. a local
     * path ending rain.zip gives the same path ending rain.
     */
    private fun unzipPath(entity: SlideshowEntity): String =
        entity.path ?: DownloadManager.getLocalPath(entity.zipPath).removeSuffix(".zip")

    /**
     * Called when a theme's download ends (done or not): a zip that arrived is unpacked into the theme's folder.
     */
    @JvmStatic
    fun onThemeDownloaded(entity: SlideshowEntity?) {
        entity ?: return
        val zip = DownloadManager.getLocalPath(entity.zipPath)
        // Unpacks only when the zip is on disk and the folder is not, so a repeated call, or one
        // after a download that left no zip, does nothing.
        if (File(zip).isFile && !File(unzipPath(entity)).isDirectory) {
            ZipUtil.unzip(zip, unzipPath(entity))
        }
    }

    @JvmStatic
    fun markDownloaded(entity: SlideshowEntity?) = onThemeDownloaded(entity)

    @JvmStatic
    fun update(entity: SlideshowEntity?) = onThemeDownloaded(entity)

    /**
     * Brings a theme's files in order after its download: the zip is unpacked; [cachedPaths] gets the theme's server
     * paths and [failedPaths] their local paths, pair by pair, as the preview's download and state lookup read them.
     */
    @JvmStatic
    fun saveTheme(entity: SlideshowEntity, cachedPaths: MutableList<String>, failedPaths: MutableList<String>) {
        onThemeDownloaded(entity)
        // Both lists are cleared first, so they hold only this theme's entries; null paths are
        // left out rather than added.
        cachedPaths.clear()
        failedPaths.clear()
        cachedPaths.addAll(listOfNotNull(entity.zipPath, entity.musicDownPath))
        failedPaths.addAll(listOfNotNull(DownloadManager.getLocalPath(entity.zipPath), entity.musicLocalPath))
    }

    /** The download state of a theme, as DownloadManager counts it: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded. */
    @JvmStatic
    fun getState(entity: SlideshowEntity): Int {
        if (isDownloaded(entity)) return DownloadManager.STATE_DONE
        // The key is zipPath followed by the theme's index, e.g. a.zip and index 3 give a.zip3, so
        // one zip under two indexes has separate states.
        val state = DownloadManager.getState(entity.zipPath + entity.index)
        // A DONE record whose files are missing reports NONE, so the state follows what is on
        // disk.
        return if (state == DownloadManager.STATE_DONE) DownloadManager.STATE_NONE else state
    }

    // ---- search ----

    /** Looks themes up by one lower-case word. */
    class WordIndex(private val map: Map<String, List<SlideshowEntity>>) {
        /**
         * Keys are lower-case words as the index builds them; an unknown key gives an empty list.
         */
        fun lookup(key: String): List<SlideshowEntity> = map[key] ?: emptyList()
    }

    /** What the theme search reads of one catalogue snapshot. */
    class VMTThemeMetaData(internal val source: ThemeCatalog.ThemeSnapshot) {
        /**
         * Themes of every category but hot, each name kept once, in category order; a theme listed
         * only in hot is left out.
         */
        private val themes = source.themeData.filterKeys { it != "hot" }.values.flatten().distinctBy { it.name }
        /**
         * Each theme is filed under every word of its name; e.g. Love_Story-2 gives love, story
         * and 2.
         */
        private val nameIndex = WordIndex(group(themes.flatMap { e -> words(e.name).map { it to e } }))
        private val categories = group(source.themeData.filterKeys { it != "hot" }
            .flatMap { (category, list) -> list.map { category.lowercase() to it } })

        fun allSlideshows(): List<SlideshowEntity> = themes
        fun index(): WordIndex = nameIndex
        /**
         * Rebuilt on every call; keys are the name's words joined by spaces, e.g. Love_Story gives
         * love story.
         */
        fun titleMap(): Map<String, List<SlideshowEntity>> = group(themes.map { title(it.name) to it })
        fun nameMap(): Map<String, List<SlideshowEntity>> = group(themes.map { (it.name ?: "").lowercase() to it })
        fun keywordIndex(): WordIndex = nameIndex
        fun categoryIndex(): WordIndex = WordIndex(categories)

        /** theme_data.json carries no tags or descriptions. */
        fun tagMap(): Map<String, List<SlideshowEntity>> = emptyMap()
        fun descriptionMap(): Map<String, List<SlideshowEntity>> = emptyMap()

        /** The words a search can be started from: the category names. */
        fun keywords(): List<String> = categories.keys.toList()

        /**
         * Empty pieces from doubled or edge separators are dropped, so __a gives only a.
         */
        private fun words(name: String?) = (name ?: "").lowercase().split('_', ' ', '-').filter { it.isNotEmpty() }
        private fun title(name: String?) = words(name).joinToString(" ")
        /**
         * Groups values by key and drops repeated entities within each key, keeping first-seen
         * order.
         */
        private fun group(pairs: List<Pair<String, SlideshowEntity>>) =
            pairs.groupBy({ it.first }, { it.second }).mapValues { (_, v) -> v.distinct() }
    }

    /**
     * Built from the snapshot present at first use; currentSnapshot() replaces it once that
     * snapshot is out of date.
     */
    private val snapshots = MutableStateFlow(VMTThemeMetaData(ThemeCatalogHolder.getSnapshot()))

    /** The search data of the current catalogue (rebuilt when the catalogue changed). */
    @JvmStatic
    fun currentSnapshot(): VMTThemeMetaData {
        val source = ThemeCatalogHolder.getSnapshot()
        // Compared by identity: a new snapshot object triggers a rebuild even if its content is
        // equal, while the same object reuses the index.
        if (snapshots.value.source !== source) snapshots.value = VMTThemeMetaData(source)
        return snapshots.value
    }

    @JvmStatic
    fun snapshots(): StateFlow<VMTThemeMetaData> {
        // Refreshes first so a new collector starts from the current catalogue; later catalogue
        // changes reach the flow only when currentSnapshot() runs again.
        currentSnapshot()
        return snapshots
    }
}
