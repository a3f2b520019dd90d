/*
 * Holds the transition series loaded from transition data, together with the derived set
 * boundaries. register replaces both and then refreshes the shared Manager snapshot; the lookups
 * by set index and by list position read these values.
 */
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
 * The transition series of transition_data.json, by category (type), in file order. The series of
 * all categories end to end make the full list; a set is one category's run in it, starting at its
 * boundary. The list the editor shows leaves out the first set, so its positions are shifted by
 * getListOffset().
 */
object TransitionSeriesRegistry {
    val typeNames = ArrayList<String>()
    private val seriesByType = LinkedHashMap<String, List<TransitionSeries>>()
    private var boundaries = intArrayOf(0)

    val manager = Manager()

    @Synchronized
    fun register(info: TransitionDataInfo) {
        typeNames.clear()
        seriesByType.clear()
        // Null series are dropped, so set sizes and boundaries count only real entries.
        info.data?.forEach { (type, list) ->
            typeNames += type
            seriesByType[type] = list.filterNotNull()
        }
        var start = 0
        val starts = arrayListOf(0)
        // The boundaries are running sums: sets of 3 and 2 series give [0, 3, 5]. With no sets the
        // array stays [0].
        typeNames.forEach { start += getTransitions(it).size; starts += start }
        boundaries = starts.toIntArray()
        // The Manager holds its own flattened list, so it has to be refreshed after every
        // register.
        manager.refresh()
    }

    fun getTransitions(type: String?): List<TransitionSeries> = seriesByType[type] ?: emptyList()

    fun getSeriesList(): List<TransitionSeries> = typeNames.flatMap { getTransitions(it) }

    fun getDisplayName(type: String, resources: Resources?): String {
        val resId = ThemeUtils.getThemeNameResId(type)
        // Without a string id (0) or without resources, the raw type name is used as the title.
        return ThemeUtils.replaceYearWithCurrent(if (resId != 0 && resources != null) resources.getString(resId) else type)
    }

    /** The sets (categories) of the transition screens, titled by their name strings. */
    fun getTransitionSets(): List<FilterEntity> =
        typeNames.mapIndexed { i, name -> FilterEntity(ThemeUtils.getThemeNameResId(name), name, 0, 0, i) }

    /** Where each set begins in the full list; the last entry is the list's size. */
    fun getSetBoundaries(): IntArray = boundaries

    /**
     * This is the first set's size: with [0, 3, 5] the offset is 3, and with no sets it is 0.
     */
    fun getListOffset(): Int = if (boundaries.size > 1) boundaries[1] else 0

    /**
     * Out-of-range indexes are clamped. With [0, 3, 5], -1 gives 0 and 9 gives 5, the list size.
     */
    fun getSetStartPosition(setIndex: Int): Int = boundaries[setIndex.coerceIn(0, boundaries.size - 1)]

    /** The set holding full-list [position]. */
    fun getSetIndexAt(position: Int): Int {
        var index = 0
        // The loop stops before the last boundary, so positions past the end fall in the last set.
        // With [0, 0, 3], position 0 gives set 1, which skips the empty set 0.
        while (index + 1 < boundaries.size - 1 && position >= boundaries[index + 1]) index++
        return index
    }

    /** The set with a series that holds [type]; -1 if none. */
    fun getSetIndexOfType(type: TransitionType): Int =
        typeNames.indexOfFirst { name -> getTransitions(name).any { type in it.types } }

    /** The series list as last loaded, and whether a downloaded transition's file is here. */
    class Manager {
        private var series: List<TransitionSeries> = emptyList()

        fun load() {
            refresh()
        }

        fun refresh() {
            series = getSeriesList()
        }

        fun getSeries(): List<TransitionSeries> = series

        fun isTypeDownloaded(type: TransitionType): Boolean =
            !type.isDownTransi || File(DownloadManager.getDownloadPath(type.requestPath)).exists()
    }
}
