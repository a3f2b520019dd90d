/*
 * Lists menu items for reordering by drag. Each row resolves its title and icon from resource
 * names stored in the MenuItem. A touch down on the drag handle starts an ItemTouchHelper drag,
 * and each move swaps two entries in the list. Once dragging stops, all rows are rebound so that
 * the positions captured in bind match the new order.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.prisario.videoeditor.databinding.ItemMenuSortBinding
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.view.recyclerview.ItemDragStateListener
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener

import java.util.Collections

import photo.video.maker.music.slideshow.R

class MenuSortAdapter(context: Context, list: List<MenuItem>, itemTouchHelper: ItemTouchHelper, recyclerView: RecyclerView) : RecyclerView.Adapter<MenuSortAdapter.MyHolder>() {
    val context = context
    /**
     * The list is reordered in place by Collections.swap, so it must be mutable. A read-only list
     * would throw UnsupportedOperationException on the first move.
     */
    val items = list
    val itemTouchHelper:ItemTouchHelper = itemTouchHelper
    val recyclerView = recyclerView

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        val binding = ItemMenuSortBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return MyHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class MyHolder(private val binding: ItemMenuSortBinding) : RecyclerView.ViewHolder(binding.root), ItemMoveListener, ItemDragStateListener, View.OnTouchListener {
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Swaps exactly the two given positions and sends no notification. Rows refresh only
            // when dragging ends.
            Collections.swap(items, fromPosition, toPosition)
        }

        override fun onItemSelected() {
        }

        override fun onDragStateChanged(dragging: Boolean) {
            if (!dragging) {
                // A full rebind re-runs bind for every row so that each title and icon matches its
                // new position.
                notifyDataSetChanged()
            }
        }

        fun bind(position: Int) {
            binding.tvTitle.let{
                // getIdentifier returns 0 when no string has that name, and setText with 0 then
                // throws Resources.NotFoundException.
                it.setText(context.getResources().getIdentifier(items[position].title, "string", context.packageName))
            }
            val drawable = ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier(items[position].drawableId, "drawable", context.packageName), null)
            // The tint is applied only when the drawable was found. A missing name leaves the icon
            // background null.
            drawable?.setTint(ResourcesCompat.getColor(context.getResources(), R.color.vm_image_color, null))
            binding.ivIcon.background =drawable
            binding.dragHandle.setOnTouchListener(this)

        }

        // Start dragging on touch down unless a layout pass or an item animation is running
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (recyclerView.isComputingLayout || recyclerView.itemAnimator!!.isRunning) {
                return false
            }
            // Only ACTION_DOWN, whose value is 0, starts a drag. Other actions are not consumed.
            if (motionEvent.action != 0) {
                return false
            }
            // Returning true consumes the touch so that ItemTouchHelper handles the rest of the
            // gesture.
            itemTouchHelper.startDrag(this)
            return true
        }
    }
}
