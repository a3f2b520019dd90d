/*
 * Checks a sectioned adapter, in which each section is a header row followed by its items, with a
 * minimal subclass that holds sections as (title, count) pairs. It checks how list positions map
 * to headers, sections and positions inside a section. It also checks how a 4-column grid lookup
 * sizes them. It then checks that, after a section's count is changed and the removal is notified,
 * the mapping follows the new counts.
 */
package com.prisario.videoeditor.view.selection

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The date-sectioned media grid of the picker (MediaRecyclerAdapter with SectionedSpanSizeLookup). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class SimpleSectionedAdapterTest {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Sections by title with their item counts, in order. */
    class Adapter(val sections: MutableList<Pair<String, Int>>) : SimpleSectionedAdapter<Holder>() {
        override fun getSectionTitle(section: Int) = sections[section].first
        override fun getSectionCount() = sections.size
        override fun getMediaItemCount() = sections.sumOf { it.second }
        /**
         * Walks the sections, subtracting each count. With counts 3 and 2, item 3 skips section 0
         * (3 is not < 3) and lands in section 1 with 0 left. Returns -1 past the last item.
         */
        override fun getSectionForItem(itemIndex: Int): Int {
            var left = itemIndex
            sections.forEachIndexed { i, s -> if (left < s.second) return i else left -= s.second }
            return -1
        }
        override fun bindItem(holder: Holder, section: Int, position: Int) {}
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
    }

    @Test
    fun positionsMapToHeadersAndItemsOfTheirSection() {
        val adapter = Adapter(mutableListOf("2024-05-01" to 3, "2024-04-30" to 2))
        assertEquals(7, adapter.itemCount) // 2 headers + 5 items
        // Headers sit at 0 and at 4, which is 1 header + 3 items later.
        assertTrue(adapter.isHeader(0))
        assertTrue(adapter.isHeader(4))
        assertFalse(adapter.isHeader(3))
        // Position 3 is the third item of section 0, so its index is 2.
        assertEquals(0, adapter.getSectionOfPosition(3))
        assertEquals(2, adapter.getPositionInSection(3))
        // Position 6 follows the header at 4 and the item at 5, so it is index 1 of section 1.
        assertEquals(1, adapter.getSectionOfPosition(6))
        assertEquals(1, adapter.getPositionInSection(6))
        // Position 5 is in the second group, whose key is its title.
        assertEquals("2024-04-30", adapter.keyAt(adapter.groupIndexOf(5)))
        // A header is not in its section's items, so its position there is -1.
        assertEquals(RecyclerView.NO_POSITION.let { -1 }, adapter.getPositionInSection(4))
        assertEquals(SimpleSectionedAdapter.TYPE_HEADER, adapter.getItemViewType(4))

        val grid = GridLayoutManager(RuntimeEnvironment.getApplication(), 4)
        val lookup = SectionedSpanSizeLookup(adapter, grid)
        // Headers span all 4 columns; items take one column each.
        assertEquals(listOf(4, 1, 1, 1, 4, 1, 1), (0 until 7).map { lookup.getSpanSize(it) })
    }

    @Test
    fun collapsingASectionRemapsAfterTheNotify() {
        val adapter = Adapter(mutableListOf("a" to 3, "b" to 2))
        assertEquals(7, adapter.itemCount)
        // The count is changed first and the removal notified after, and the positions are checked
        // only then.
        adapter.sections[0] = "a" to 0
        adapter.notifyItemRangeRemoved(1, 3)
        assertEquals(4, adapter.itemCount)
        // With section "a" empty, its header at 0 is followed at once by the header of "b" at 1,
        // and position 2 is b's first item.
        assertTrue(adapter.isHeader(1))
        assertEquals(1, adapter.getSectionOfPosition(2))
    }
}
