/*
 * Searches slideshow themes by whitespace-separated keywords, recomputing whenever the query flow
 * or the repository's snapshots change. The query is lowercased and split into keys, then matched
 * against seven sources in a fixed priority order: three indexes ranked by how many keys hit each
 * slideshow, and four maps matched by substring. Results are merged into an insertion-ordered set,
 * so each slideshow keeps the rank of the first source that found it. Each emission pairs a result
 * code with a list, and the work runs on the IO dispatcher.
 */
package com.prisario.videoeditor.viewmodel

import androidx.lifecycle.ViewModel
import com.prisario.videoeditor.entity.SlideshowEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import theme.ThemeRepository
import export.ExportGuardHolder

class ThemeSearchViewModel : ViewModel() {

    /**
     * Re-emits the keyword list each time the repository publishes a new snapshot.
     */
    val keywords = ThemeRepository.snapshots().map { it.keywords() }

    val searching = MutableStateFlow(false)

    // Result code: 0 = no search keys, 1 = matches found, 2 = nothing matched (all slideshows returned)
    fun search(keyFlow: Flow<String>) = keyFlow.combine(ThemeRepository.snapshots()) { keys, snapshots ->
        if (keys.isBlank()) {
            0 to snapshots.allSlideshows()
        } else {
            // Splits on runs of whitespace and drops the empty pieces left by leading or trailing
            // spaces, so "  Beach Party" becomes ["beach", "party"].
            val searchKeys = keys
                .split("\\s+".toRegex())
                .filter(String::isNotEmpty)
                .map(String::lowercase)
            if (searchKeys.isEmpty() || (searchKeys.size == 1 && searchKeys[0].isBlank())) {
                0 to snapshots.allSlideshows()
            } else {
                // Reads the repository's current snapshot directly, not the combined snapshot, and
                // requires it to be a VMTThemeMetaData.
                val newThemeKeysOld = ThemeRepository.currentSnapshot() as ThemeRepository.VMTThemeMetaData
                // The set removes duplicates and keeps first-insertion order, so the order of the
                // addAll calls below sets the ranking.
                val searched = LinkedHashSet<SlideshowEntity>()
                searched.addAll(rankByCount(searchKeys, newThemeKeysOld.index()::lookup, MatchCountComparatorA()))
                ExportGuardHolder.check()
                searched.addAll(matchByKey(searchKeys, snapshots.titleMap()))
                ExportGuardHolder.check()
                searched.addAll(rankByCount(searchKeys, snapshots.keywordIndex()::lookup, MatchCountComparatorB()))
                ExportGuardHolder.check()
                searched.addAll(matchByKey(searchKeys, snapshots.tagMap()))
                ExportGuardHolder.check()
                searched.addAll(matchByKey(searchKeys, snapshots.nameMap()))
                ExportGuardHolder.check()
                searched.addAll(rankByCount(searchKeys, snapshots.categoryIndex()::lookup, MatchCountComparatorC()))
                ExportGuardHolder.check()
                searched.addAll(matchByKey(searchKeys, snapshots.descriptionMap()))
                ExportGuardHolder.check()
                searched.toList().let {
                    ExportGuardHolder.check()
                    // Code 2 falls back to every slideshow, so the caller always gets a non-empty
                    // list when the library has any slideshows.
                    if (searched.isEmpty()) 2 to snapshots.allSlideshows() else 1 to it
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Counts how many keys each slideshow is returned for and sorts by that count, highest first.
     * For keys [beach, party] with beach→[A, B] and party→[B], B scores 2 and A scores 1, giving
     * [B, A]. Ties keep HashMap iteration order.
     */
    private fun rankByCount(
        searchKeys: List<String>,
        map: (String) -> List<SlideshowEntity>,
        comparator: Comparator<Map.Entry<SlideshowEntity, Int>>
    ): List<SlideshowEntity> {
        val cntMap = HashMap<SlideshowEntity, Int>()
        searchKeys.forEach {
            map(it).forEach { entity ->
                cntMap[entity] = (cntMap[entity] ?: 0) + 1
            }
        }
        return cntMap.entries.sortedWith(comparator).map { it.key }
    }

    private fun matchByKey(
        searchKeys: List<String>,
        map: Map<String, List<SlideshowEntity>>
    ): List<SlideshowEntity> {
        val result = ArrayList<SlideshowEntity>()
        searchKeys.forEach {
            // Matches any map key that contains the search key, case-sensitively. For example,
            // "sea" hits both "seaside" and "sea". The same slideshow can be added more than once;
            // the caller's set removes the duplicates.
            map.forEach { (key, value) ->
                if (key.contains(it)) {
                    result.addAll(value)
                }
            }
        }
        return result
    }

    /**
     * A, B and C all sort entries by count, highest first.
     */
    private class MatchCountComparatorA :
        Comparator<Map.Entry<SlideshowEntity, Int>> {
        override fun compare(o1: Map.Entry<SlideshowEntity, Int>, o2: Map.Entry<SlideshowEntity, Int>): Int {
            return o2.value compareTo o1.value
        }
    }

    private class MatchCountComparatorB :
        Comparator<Map.Entry<SlideshowEntity, Int>> {
        override fun compare(o1: Map.Entry<SlideshowEntity, Int>, o2: Map.Entry<SlideshowEntity, Int>): Int {
            return o2.value compareTo o1.value
        }
    }

    private class MatchCountComparatorC :
        Comparator<Map.Entry<SlideshowEntity, Int>> {
        override fun compare(o1: Map.Entry<SlideshowEntity, Int>, o2: Map.Entry<SlideshowEntity, Int>): Int {
            return o2.value compareTo o1.value
        }
    }

    companion object
}
