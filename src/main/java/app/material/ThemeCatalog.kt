/*
 * Keeps slideshow themes grouped by category in an immutable snapshot and replaces that snapshot
 * whole on each update. updateThemes parses incoming ThemeDataInfo, indexes every item by name,
 * computes where each category starts in the flattened item list and installs a new ThemeEnum type
 * map. It then lets the subclass's buildSnapshot finish the snapshot before publishing it through
 * a volatile field. Each getter reads whichever snapshot is current at the call, so two calls in a
 * row can see different snapshots. getCategoryName and getCategoryId translate between category
 * names and integer ids.
 */
package app.material

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.entity.ThemeDataInfo
import com.prisario.videoeditor.model.ThemeUtils
import photo.video.maker.music.slideshow.R
import java.io.File
import kotlin.jvm.Volatile

abstract class ThemeCatalog {
    class ThemeSnapshot(
        val themeSort: List<String>,
        val startIndex: List<Int>,
        val themeData: LinkedHashMap<String, List<SlideshowEntity>>,
        val themeMap: Map<String, SlideshowEntity>,
    )

    /**
     * Media3 SimpleCache created on the first getCache call, stored under the app cache directory,
     * evicting least recently used entries once it passes 512 * 1024 * 1024 bytes (512 MiB).
     */
    private val cache = lazy {
        SimpleCache(
            File(MyApplication.getInstance().cacheDir, "video_cache"),
            LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024)
        )
    }

    @Volatile
    private var snapshot =
        ThemeSnapshot(emptyList(), emptyList(), LinkedHashMap(), emptyMap())

    abstract fun hasHeaderItem(): Boolean

    /**
     * Subclass hook that receives the parsed snapshot and returns the one that is actually stored
     * and exposed to readers.
     */
    abstract fun buildSnapshot(data: ThemeDataInfo, snapshot: ThemeSnapshot): ThemeSnapshot

    fun getAllSlideshows(): List<SlideshowEntity> {
        val result = ArrayList<SlideshowEntity>()
        // Follows the map's insertion order and leaves out every item in the "hot" category.
        getThemeData().forEach { (key, value) ->
            if (key == "hot") return@forEach // 排除 hot 分类
            result.addAll(value)
        }
        return result
    }

    fun getHotSlideshows(): List<SlideshowEntity> {
        return getThemeData()["hot"] ?: emptyList()
    }

    /**
     * Ids missing from this table, such as 9 or 25, fall through to "hot".
     */
    fun getCategoryName(ordinal: Int): String = when (ordinal) {
        0 -> "birthday"
        1 -> "valentine"
        2 -> "wedding"
        3 -> "baby"
        4 -> "holiday"
        5 -> "greeting"
        6 -> "celebration"
        7 -> "love"
        8 -> "travel"
        10 -> "holi"
        11 -> "independence"
        12 -> "shivratri"
        13 -> "rakshabandhan"
        14 -> "onam"
        15 -> "divali"
        16 -> "attitude"
        17 -> "beat"
        18 -> "friend"
        19 -> "christmas"
        20 -> "newyear"
        21 -> "daily"
        22 -> "food"
        23 -> "activity"
        24 -> "life"
        26 -> "fatherday"
        27 -> "childrenday"
        28 -> "motherday"
        29 -> "womenday"
        30 -> "teacherday"
        31 -> "easter"
        100 -> "general"
        99 -> "common"
        101 -> "valentine_compose"
        102 -> "celebration_compose"
        103 -> "halloween"
        104 -> "thanksgiving"
        else -> "hot"
    }

    fun getThemeSort(): List<String> = snapshot.themeSort

    fun getStartIndexes(): IntArray = snapshot.startIndex.toIntArray()

    fun getCache(): SimpleCache = cache.value
    fun getThemeData(): LinkedHashMap<String, List<SlideshowEntity>> = snapshot.themeData
    fun getSnapshot(): ThemeSnapshot = snapshot

    @StringRes
    fun getThemeNameRes(theme: String?): Int =
        if (theme == "newyear" || theme == "Newyear") R.string.temporary_new_year
        else ThemeUtils.getThemeNameResId(theme)

    /**
     * Null or unknown names give 9, which getCategoryName maps back to "hot".
     */
    fun getCategoryId(theme: String?): Int = when (theme) {
        "birthday" -> 0
        "valentine" -> 1
        "wedding" -> 2
        "baby" -> 3
        "holiday" -> 4
        "greeting" -> 5
        "celebration" -> 6
        "love" -> 7
        "travel" -> 8
        "holi" -> 10
        "independence" -> 11
        "shivratri" -> 12
        "rakshabandhan" -> 13
        "onam" -> 14
        "divali" -> 15
        "attitude" -> 16
        "beat" -> 17
        "friend" -> 18
        "christmas" -> 19
        "newyear" -> 20
        "daily" -> 21
        "food" -> 22
        "activity" -> 23
        "life" -> 24
        "fatherday" -> 26
        "childrenday" -> 27
        "motherday" -> 28
        "womenday" -> 29
        "teacherday" -> 30
        "easter" -> 31
        "general" -> 100
        "common" -> 99
        "valentine_compose" -> 101
        "celebration_compose" -> 102
        "halloween" -> 103
        "thanksgiving" -> 104
        else -> 9
    }

    /**
     * The result depends only on zipIndex; it is -1 when that category name is not in list.
     */
    fun findThemeIndex(zipIndex: Int, name: String, list: List<String>): Int =
        list.indexOf(getCategoryName(zipIndex))

    fun getThemeType(enum: ThemeEnum): Int = enum.type

    /**
     * Resolves the theme's string resource first, then passes the text through
     * replaceYearWithCurrent.
     */
    fun getThemeDisplayName(type: String, res: Resources): String {
        return ThemeUtils
            .replaceYearWithCurrent(res.getString(getThemeNameRes(theme = type)))
    }

    /**
     * Synchronized so overlapping updates build and publish one at a time; the getters do not
     * lock.
     */
    @Synchronized
    fun updateThemes(data: ThemeDataInfo) {
        // A copy of the global type map is handed to the parser and installed with setTypeMap once
        // parsing is done.
        val target = HashMap<String, Int>(ThemeEnum.getTypeMap())

        val rawData = data.data
        // Category keys in rawData order with null keys dropped; this list becomes themeSort.
        val needRemoveList = ArrayList<String>()
        rawData.keys.forEach { key ->
            needRemoveList.add(key ?: return@forEach)
        }

        val themeMap = ThemeDataParser.parse(data.data, target)
        val themeItems = ArrayList<SlideshowEntity>()
        themeMap.forEach { (_, items) -> themeItems.addAll(items) }
        // When two items share a name, associateBy keeps the later one.
        val themeHashMap = themeItems.associateBy { it.name }

        // start position of each category within the flattened item list
        var offset = if (hasHeaderItem()) 1 else 0
        // Slot 0 stays 0, and the size of the last category is never added. Without a header item,
        // categories of 3, 5 and 2 items give [0, 3, 8].
        val offsetIndexArray = IntArray(needRemoveList.size)
        for (i in 1 until needRemoveList.size) {
            val keyC = needRemoveList[i - 1]
            // Throws if the parser returned no list for a category key found in rawData.
            val listB: List<SlideshowEntity> = themeMap[keyC]!!
            offset += listB.size
            offsetIndexArray[i] = offset
        }

        // The new type map is in place before the new snapshot becomes visible.
        ThemeEnum.setTypeMap(target)
        val next = ThemeSnapshot(
            themeSort = needRemoveList,
            startIndex = offsetIndexArray.asList(),
            themeData = themeMap,
            themeMap = themeHashMap,
        )
        snapshot = buildSnapshot(data, next)
    }
}
