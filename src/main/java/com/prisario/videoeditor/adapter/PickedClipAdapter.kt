/*
 * Keeps its own list of picked MediaItem objects and shows each one as a square thumbnail that
 * Glide loads from its path. Callers add one item with addItem or replace all of them with
 * setItems. A tap on a thumbnail removes that item and reports it, together with the index it had.
 */
package com.prisario.videoeditor.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.entity.MediaItem

/**
 * The bottom row of the clip pickers: the picked clips in order, as thumbnails; a tap on one removes it and tells
 * [onRemoved].
 */
class PickedClipAdapter(private val onRemoved: ((MediaItem, Int) -> Unit)? = null) :
    RecyclerView.Adapter<PickedClipAdapter.Holder>() {

    private val items = ArrayList<MediaItem>()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * Returns the live backing list, not a copy, so changing it directly skips the notify calls.
     */
    fun getMediaList(): MutableList<MediaItem> = items

    fun addItem(item: MediaItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun setItems(list: List<MediaItem>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int = items.size
    fun getVisibleCount(): Int = items.size

    /** The length of the picked clips together, in ms. */
    fun getSelectedDuration(): Long = items.sumOf { it.duration }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Converts 64 dp to pixels, for example 176 px at density 2.75.
        val size = (64 * parent.resources.displayMetrics.density).toInt()
        val image = ImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        Glide.with(holder.image).load(item.path).into(holder.image)
        holder.image.setOnClickListener {
            // The position is read at tap time because earlier removals shift the rows; the range
            // check rejects a holder that is no longer bound, whose position is -1.
            val at = holder.bindingAdapterPosition
            if (at in items.indices) {
                val removed = items.removeAt(at)
                notifyItemRemoved(at)
                onRemoved?.invoke(removed, at)
            }
        }
    }
}
