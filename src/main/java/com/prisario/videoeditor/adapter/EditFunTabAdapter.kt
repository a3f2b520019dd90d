/*
 * Shows editor menu tabs in a RecyclerView, inflating one tab_item_edit view per MenuItem and
 * filling its label and icon from resources whose names are stored in the item. The owner must set
 * menuItems, onItemClick and context before the list lays out. A tap records selectedPosition and
 * forwards the position to onItemClick. A "select" payload refreshes only the selection state
 * instead of rebinding the whole row.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.entity.MenuItem
import photo.video.maker.music.slideshow.R

class EditFunTabAdapter : RecyclerView.Adapter<EditFunTabAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tab_item_edit, parent, false))
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tab_text)
        private val icon: AppCompatImageView = itemView.findViewById(R.id.icon)

        /**
         * The listener captures the position passed at bind time, so it matches the row only as
         * long as the row is rebound after inserts or removals.
         */
        fun bind(position: Int) {
            itemView.setOnClickListener {
                selectedPosition = position
                onItemClick(position)
            }

            // title and drawableId hold resource names, not ids; getIdentifier resolves them
            // against the app package on each bind.
            title.setText(context.resources.getIdentifier(menuItems[position].title, "string", context.packageName))
            icon.setImageDrawable(ResourcesCompat.getDrawable(context.resources,context.resources.getIdentifier(menuItems[position].drawableId, "drawable", context.packageName),null))
            updateSelectState(position)
        }

        fun updateSelectState(position: Int) {
            // Selection highlighting is not applied to the tab views.
        }


    }

    lateinit var menuItems: List<MenuItem>
    var selectedPosition = 0
    lateinit var onItemClick: (position: Int) -> Unit
    lateinit var context: Context


    companion object {
        fun getMenuItems(adapter: EditFunTabAdapter): List<MenuItem> {
            return adapter.menuItems
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Any payload list without "select", including an empty one, falls through to super, which
     * does a full bind through onBindViewHolder(holder, position).
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if(payloads.contains("select")) {
            holder.updateSelectState(position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
