/*
 * Holds a fixed list given at construction. setSelectedPosition rebinds every row, since the
 * previously marked row isn't tracked. Cells reuse the item_filter layout and paint the name's
 * background in the set's colour.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.entity.FilterEntity
import photo.video.maker.music.slideshow.R

/**
 * The filter sets of the filter tab (cover, name, colour); the selected one is marked, a tap hands
 * its position and entity to the listener.
 */
class FilterSetAdapter(context: Context, val filterSets: List<FilterEntity>) :
    RecyclerView.Adapter<FilterSetAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * -1 means no set is marked.
     */
    private var selectedPosition = -1
    private var listener: ((Int, FilterEntity) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int, filterEntity: FilterEntity) -> Unit) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun getItemCount(): Int = filterSets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(inflater.inflate(R.layout.item_filter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entity = filterSets[position]
        holder.cover.setImageResource(entity.drawableId)
        holder.name.setText(entity.nameId)
        holder.name.setBackgroundColor(entity.color)
        // Position equality marks the row; an index outside the list marks none.
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // A tap only reports the position and entity, read at tap time. It doesn't move the
            // mark, so the listener must call setSelectedPosition.
            if (pos != RecyclerView.NO_POSITION) listener?.invoke(pos, filterSets[pos])
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.iv_filter)
        val name: TextView = itemView.findViewById(R.id.tv_filter_name)
    }
}
