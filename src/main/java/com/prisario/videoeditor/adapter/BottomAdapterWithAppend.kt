/*
 * Extends BottomContentRecyclerAdapter with one extra trailing row built from an add-clip layout.
 * Positions below items.size are delegated to the parent, and the final position gets its own view
 * type and holder.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prisario.mediasdk.module.entity.MediaItem
import photo.video.maker.music.slideshow.R

class BottomAdapterWithAppend(private val context: Context, private val items: List<MediaItem>) :
    BottomContentRecyclerAdapter(context, items) {

    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * View type 1 marks the extra row at index items.size.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == items.size) {
            return 1
        }
        return 0
    }

    /**
     * Dispatches by holder class rather than by position: the parent's MyViewHolder gets the
     * parent bind, and the trailing AddHolder gets its own bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BottomContentRecyclerAdapter.MyViewHolder) {
            super.onBindViewHolder(holder, position)
        } else {
            (holder as AddHolder).bind()
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0 is the parent's row; any other type inflates the add layout with no parent
        // view group.
        if (viewType == 0) {
            return super.onCreateViewHolder(viewGroup, viewType)
        }
        val root = View.inflate(context, R.layout.item_add_clip_layout, null)
        return AddHolder(root)
    }

    class AddHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The add row shows only static layout content, so there is nothing to bind.
         */
        fun bind() {}
    }
}
