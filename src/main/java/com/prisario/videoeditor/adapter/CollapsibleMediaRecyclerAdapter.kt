/*
 * Adds per-group collapsing to MediaRecyclerAdapter through a button in each header row.
 * Collapsing moves a group's child list from proxy.childrenByHeader into collapsedChildren, leaves
 * an empty list in its place and notifies removal of the rows after the header. Expanding moves
 * the list back and notifies insertion. An empty child list is what marks a group as collapsed,
 * both when toggling and when headers are rebound.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton

import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.view.selection.HeaderViewHolder

import photo.video.maker.music.slideshow.R

class CollapsibleMediaRecyclerAdapter(proxy: MediaAdapterProxy) : MediaRecyclerAdapter(proxy) {
    protected override val headerLayoutId: Int
        get() = R.layout.item_time_collapsible_head_recycler_layout

    /**
     * Child lists of collapsed groups, keyed by header title; a key is present only while its
     * group is collapsed.
     */
    private val collapsedChildren: HashMap<String, List<MediaEntity>?> = HashMap()

    private fun toggleCollapse(
        holder: HeaderViewHolder,
        adapter: CollapsibleMediaRecyclerAdapter,
        img: AppCompatImageButton,
        v: View
    ) {
        // The position is read at click time because the header may have moved since creation.
        // Affected rows start just after the header: a header at 4 with 6 children removes or
        // inserts rows 5 to 10.
        var position = holder.bindingAdapterPosition
        val groupIndex = adapter.groupIndexOf(position)
        val headTitle = adapter.keyAt(groupIndex)
        val current = adapter.proxy.childrenByHeader[headTitle]!!
        if (current.isEmpty()) {
            img.setImageResource(R.drawable.vector_drawable_collapse)
            // Taking the list out of collapsedChildren keeps that map limited to groups that are
            // still collapsed.
            val original: List<MediaEntity> = adapter.collapsedChildren.remove(headTitle)!!
            adapter.proxy.childrenByHeader.put(headTitle, original)
            position++
            adapter.notifyItemRangeInserted(position, original.size)
        } else {
            img.setImageResource(R.drawable.vm_vector_down)
            adapter.collapsedChildren.put(headTitle, adapter.proxy.childrenByHeader[headTitle])
            adapter.proxy.childrenByHeader.put(headTitle, listOf())
            position++
            adapter.notifyItemRangeRemoved(position, current.size)
        }
    }

    override fun bindHeader(holder: HeaderViewHolder?, position: Int) {
        super.bindHeader(holder, position)
        if (holder != null) {
            val button = holder.itemView.findViewById<AppCompatImageButton>(R.id.btn_collapse)
            val headTitle = keyAt(position)
            val value = proxy.childrenByHeader[headTitle]!!
            // An empty child list means collapsed, so the button shows the down arrow; otherwise
            // it shows the collapse icon.
            if (value.isEmpty()) {    //collapsed
                button.setImageResource(R.drawable.vm_vector_down)
            } else {
                button.setImageResource(R.drawable.vector_drawable_collapse)
            }
        }
    }

    protected override fun createHeader(group: ViewGroup, viewType: Int): HeaderViewHolder {
        val holder = super.createHeader(group, viewType)
        val button =
            holder.itemView.findViewById<AppCompatImageButton>(R.id.btn_collapse)
        // The listener is attached once per holder and reads the holder's current position on
        // every click, so it stays correct after rows shift.
        button.setOnClickListener(View.OnClickListener { v -> toggleCollapse(holder, this, button, v) })
        return holder
    }
}
