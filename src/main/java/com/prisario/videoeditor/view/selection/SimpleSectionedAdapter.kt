/*
 * Flattens sections and items into adapter positions through a lazily built table that gives each
 * position its section and its index inside the section, with -1 marking headers. The adapter
 * observes its own notify calls and drops the table on each one, so the next lookup rebuilds it.
 * Subclasses supply counts, titles, item sections and item holders. The base class builds header
 * rows in code and, in select mode, toggles a per-position header check and reports it by section
 * title.
 */
package com.prisario.videoeditor.view.selection

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of items grouped in sections, each section under a header row. Items are numbered in
 * order (item index), [getSectionForItem] tells the section of each; the adapter lays out header,
 * its items, next header and so on. In select mode the header's check view selects the whole
 * section.
 */
abstract class SimpleSectionedAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Per adapter position: section index, and index inside the section (-1 for the header). */
    private var sectionOfPosition: IntArray? = null
    /**
     * Filled together with sectionOfPosition in mapping() and valid only after it has run, which
     * is why readers call mapping() first.
     */
    private var indexInSection = IntArray(0)
    /**
     * Header check state by adapter position; it resets to all false whenever the row count
     * changes and is kept otherwise, so states follow positions, not sections.
     */
    private var selectionState = BooleanArray(0)

    init {
        // Every kind of change clears the cache, so the next getItemCount or lookup rebuilds the
        // table from the subclass's current data.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = invalidate()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = invalidate()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = invalidate()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = invalidate()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = invalidate()
        })
    }

    private fun invalidate() {
        sectionOfPosition = null
    }

    protected abstract fun getSectionTitle(section: Int): String

    protected abstract fun getSectionCount(): Int

    /** Section of the item with this index; items come in section order. */
    protected abstract fun getSectionForItem(itemIndex: Int): Int

    abstract fun getMediaItemCount(): Int

    protected abstract fun bindItem(holder: VH, section: Int, position: Int)

    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    /** Number of sections that get a header (and so are shown). */
    protected open fun getHeaderCount(): Int = getSectionCount()

    /** Extra layout put in each header row (e.g. a collapse button); 0 for none. */
    protected open val headerLayoutId: Int
        get() = 0

    protected open fun isSelectMode(): Boolean = false

    protected open fun onSectionSelected(section: String, selected: Boolean) {}

    private fun mapping(): IntArray {
        sectionOfPosition?.let { return it }
        // Only the first getHeaderCount sections get rows; items whose section lies at or beyond
        // that count are never placed.
        val headers = getHeaderCount()
        val items = getMediaItemCount()
        val sections = IntArray(headers + items)
        val indexes = IntArray(headers + items)
        var pos = 0
        var item = 0
        for (s in 0 until headers) {
            sections[pos] = s
            indexes[pos++] = -1
            val first = item
            // Items must be sorted by section: the scan stops at the first item of another
            // section. E.g. item sections [0,0,1,1,1] with 2 headers give sectionOfPosition
            // [0,0,0,1,1,1,1] and indexInSection [-1,0,1,-1,0,1,2].
            while (item < items && getSectionForItem(item) == s) {
                sections[pos] = s
                indexes[pos++] = item - first
                item++
            }
        }
        // The arrays were sized for every item, so they are trimmed to pos, the number of rows
        // actually placed.
        indexInSection = indexes.copyOf(pos)
        if (selectionState.size != pos) selectionState = BooleanArray(pos)
        // The cached array is returned by later calls until invalidate clears it.
        return sections.copyOf(pos).also { sectionOfPosition = it }
    }

    override fun getItemCount(): Int = mapping().size

    fun isHeader(position: Int): Boolean {
        mapping()
        // The bounds check makes an out-of-range position answer false instead of throwing.
        return position in indexInSection.indices && indexInSection[position] == -1
    }

    /**
     * A position outside the table throws an out-of-bounds exception.
     */
    fun getSectionOfPosition(position: Int): Int = mapping()[position]

    /** Index of the item inside its section, -1 for a header. */
    fun getPositionInSection(position: Int): Int {
        mapping()
        return indexInSection[position]
    }

    fun groupIndexOf(position: Int): Int = getSectionOfPosition(position)

    /**
     * The section title serves as the key, so sections with equal titles share a key.
     */
    fun keyAt(section: Int): String = getSectionTitle(section)

    /** Header check state per adapter position. */
    fun getSelectionState(): BooleanArray {
        mapping()
        return selectionState
    }

    /**
     * Only these two types exist, so createItemViewHolder always receives TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int = if (isHeader(position)) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) createHeader(parent, viewType) else createItemViewHolder(parent, viewType)

    /** Header row built in code: title, the optional extra layout, and the section check box. */
    protected open fun createHeader(group: ViewGroup, viewType: Int): HeaderViewHolder {
        val context = group.context
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * density).toInt()
        row.setPadding(pad, pad / 2, pad, pad / 2)
        // dark under the white title, so the day's header reads on the picker's light page
        row.setBackgroundColor(Color.DKGRAY)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(context)
        title.setTextColor(Color.WHITE)
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (headerLayoutId != 0) {
            LayoutInflater.from(context).inflate(headerLayoutId, row, true)
        }
        // Overriding setSelected keeps the checked mark in step with isSelected, so the adapter
        // drives the box through selection alone. Clicks on the box itself are off, so the row's
        // listener handles the toggle.
        val check = object : CheckBox(context) {
            override fun setSelected(selected: Boolean) {
                super.setSelected(selected)
                isChecked = selected
            }
        }
        check.isClickable = false
        row.addView(check)
        val holder = HeaderViewHolder(row, title, check)
        // The holder is captured and its position read at click time, so the click still acts on
        // the right row after rebinding.
        row.setOnClickListener { onHeaderClicked(holder) }
        return holder
    }

    private fun onHeaderClicked(holder: HeaderViewHolder) {
        val position = holder.bindingAdapterPosition
        // Outside select mode, or while the row has no adapter position, such as during removal, a
        // click does nothing.
        if (!isSelectMode() || position == RecyclerView.NO_POSITION) return
        val selected = !holder.checkView.isSelected
        holder.checkView.isSelected = selected
        // Stored by position so onBindViewHolder can restore the box when the row is recycled.
        getSelectionState()[position] = selected
        onSectionSelected(getSectionTitle(getSectionOfPosition(position)), selected)
    }

    /** Binds the header of this section. */
    protected open fun bindHeader(holder: HeaderViewHolder?, position: Int) {
        if (holder == null) return
        holder.titleView.text = getSectionTitle(position)
        holder.checkView.visibility = if (isSelectMode()) View.VISIBLE else View.GONE
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = getSectionOfPosition(position)
        if (holder is HeaderViewHolder) {
            bindHeader(holder, section)
            // Set after bindHeader, so the stored state overrides whatever bindHeader leaves on a
            // recycled row.
            holder.checkView.isSelected = getSelectionState()[position]
        } else {
            // Every holder that is not a HeaderViewHolder came from createItemViewHolder, so the
            // unchecked cast to VH holds.
            bindItem(holder as VH, section, getPositionInSection(position))
        }
    }

    companion object {
        const val TYPE_HEADER = -1
        const val TYPE_ITEM = 0
    }
}
