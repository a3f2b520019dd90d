package app.material

import android.content.res.Resources
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.entity.FilterEntity
import com.prisario.videoeditor.entity.TransitionDataInfo
import com.prisario.videoeditor.model.ThemeUtils
import download.DownloadManager
import java.io.File

/**
 * The transitions of the material list (transition_data.json, registered by DownloadDataHelper), by group in file
 * order. A group is a "set" of the transition screens: its tab title is the group's name string. A transition that
 * is downloaded rather than built in counts as downloaded once its resource is at its local path.
 *
 * theme.data.ThemeManager of the material store's transition pages is this object.
 */
object TransitionSeriesRegistry {
    @Volatile
    private var groups: LinkedHashMap<String, List<TransitionSeries>> = LinkedHashMap()

    @JvmStatic
    val manager: TransitionSeriesRegistry get() = this

    @JvmStatic
    fun register(info: TransitionDataInfo) {
        groups = LinkedHashMap(info.data)
    }

    @JvmStatic
    val typeNames: List<String> get() = groups.keys.toList()

    @JvmStatic
    fun getTransitions(type: String?): List<TransitionSeries> = groups[type] ?: emptyList()

    @JvmStatic
    fun getDisplayName(type: String, resources: Resources): String {
        val resId = ThemeUtils.getThemeNameResId(type)
        return ThemeUtils.replaceYearWithCurrent(if (resId != 0) resources.getString(resId) else type)
    }

    /** Every series, group after group. */
    @JvmStatic
    fun getSeriesList(): List<TransitionSeries> = groups.values.flatten()

    fun getSeries(): List<TransitionSeries> = getSeriesList()

    /** The list is read when registered; loading and refreshing have nothing more to do. */
    fun load() {}

    fun refresh() {}

    fun loadTransitions() = load()

    @JvmStatic
    fun isTypeDownloaded(type: TransitionType): Boolean =
        !type.isDownTransi() || File(DownloadManager.getLocalPath(type.requestPath)).exists()

    fun isTypeLocked(type: TransitionType): Boolean = isTypeDownloaded(type)

    // ---- the sets (groups) of the transition screens

    @JvmStatic
    fun getTransitionSets(): List<FilterEntity> =
        typeNames.mapIndexed { i, name -> FilterEntity(ThemeUtils.getThemeNameResId(name), name, 0, 0, i) }

    fun getFilterEntities(): List<FilterEntity> = getTransitionSets()

    /** The transitions of set [position]. */
    fun getTransitionTypesOf(position: Int): List<TransitionType> =
        groups.values.elementAtOrNull(position)?.flatMap { it.transitionTypes } ?: emptyList()

    /** Where the series list (getSeriesList) starts in the positions of the sets. */
    @JvmStatic
    fun getListOffset(): Int = 0

    /** Start position of each set in the series list. */
    @JvmStatic
    fun getSetBoundaries(): IntArray {
        var start = 0
        return groups.values.map { list -> start.also { start += list.size } }.toIntArray()
    }

    @JvmStatic
    fun getSetStartPosition(set: Int): Int = getSetBoundaries().getOrElse(set) { 0 }

    /** The set that holds series list position [position]. */
    @JvmStatic
    fun getSetIndexAt(position: Int): Int = getSetBoundaries().indexOfLast { it <= position }.coerceAtLeast(0)

    /** The set that lists [type], else 0. */
    @JvmStatic
    fun getSetIndexOfType(type: TransitionType): Int =
        groups.values.indexOfFirst { list -> list.any { type in it.transitionTypes } }.coerceAtLeast(0)
}
