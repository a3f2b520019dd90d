/*
 * Displays proxy.mediaList as RecyclerView items, leaving view creation and full binding to
 * MediaAdapterProxy.
 */
package com.prisario.videoeditor.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GridMediaAdapter(private val proxy: MediaAdapterProxy) : RecyclerView.Adapter<MediaAdapterProxy.MyViewHolder>() {
    override fun onBindViewHolder(holder: MediaAdapterProxy.MyViewHolder, position: Int) {
        proxy.bindViewHolder(holder, -1, position)
    }

    override fun onBindViewHolder(
        holder: MediaAdapterProxy.MyViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // scale_type is checked first, so a payload list holding both keys updates only the scale
        // type. A list with neither key, including an empty one, triggers a full bind through
        // super.
        if (payloads.contains("scale_type")) {
            holder.updateScaleType()
        } else if (payloads.contains("span_count")) {
            holder.updateSpanCount()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaAdapterProxy.MyViewHolder =
        proxy.createViewHolder(parent, viewType)

    override fun getItemCount(): Int = proxy.mediaList.size
}
