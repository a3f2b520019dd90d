/*
 * setFilters swaps the set and its filter list, and setSelectedType marks one type. Both rebind
 * every row, since the previously marked row isn't tracked. Every cell shows the set's own cover
 * with the filter's name from FilterCatalog. Taps and itemClickListener both call the one stored
 * listener lambda, read at call time, so with none set they do nothing.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.material.FilterCatalog
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.videoeditor.entity.FilterEntity
import photo.video.maker.music.slideshow.R

/**
 * The filters of one filter set (setFilters); the item of the selected type is marked, a tap hands
 * its name and type to the listener.
 */
class FilterAdapter(context: Context) : RecyclerView.Adapter<FilterAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)
    private var filterSet: FilterEntity? = null
    private var filters: List<MagicFilterType> = emptyList()
    private var selectedType: MagicFilterType? = null
    private var listener: ((String?, MagicFilterType) -> Unit)? = null

    /** The filters of the current set, in list order. */
    val filterTypes: List<MagicFilterType> get() = filters

    /** Hands a filter to the click listener as a tap on it would (the filter tab re-selects its pick). */
    val itemClickListener = OnFilterClickListener { filterName, filterType -> listener?.invoke(filterName, filterType) }

    fun interface OnFilterClickListener {
        fun onFilterSelected(filterName: String?, filterType: MagicFilterType)
    }

    fun setOnFilterClickListener(listener: (filterName: String?, filterType: MagicFilterType) -> Unit) {
        this.listener = listener
    }

    fun setFilters(filterSet: FilterEntity, filters: List<MagicFilterType>?) {
        this.filterSet = filterSet
        // A null list becomes empty.
        this.filters = filters ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Example: in a set [A, B, C], selecting B marks B's row and getSelectedPosition gives 1. A
     * type from another set, or null, marks none and gives -1.
     */
    fun setSelectedType(type: MagicFilterType?) {
        selectedType = type
        notifyDataSetChanged()
    }

    /** The position of the selected type in this set; -1 when the set does not hold it. */
    fun getSelectedPosition(): Int = filters.indexOf(selectedType)

    override fun getItemCount(): Int = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(inflater.inflate(R.layout.item_filter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = filters[position]
        val name = FilterCatalog.toDisplayName(type)
        // Every cell of a set shows the same cover drawable.
        filterSet?.let { holder.cover.setImageResource(it.drawableId) }
        holder.name.text = name
        // Equality with selectedType marks the row; a null selection marks none.
        holder.itemView.isSelected = type == selectedType
        holder.itemView.setOnClickListener {
            // Read at tap time, this is NO_POSITION while the row is being removed. The name comes
            // from the current list, not the bound one.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.invoke(FilterCatalog.toDisplayName(filters[pos]), filters[pos])
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.iv_filter)
        val name: TextView = itemView.findViewById(R.id.tv_filter_name)
    }
}
