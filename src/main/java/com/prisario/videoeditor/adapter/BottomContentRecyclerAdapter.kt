/*
 * A null list counts as zero items. Each cell is an ImageView built in code with centre crop, and
 * Glide loads the item's path into it on every bind.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.entity.MediaItem

/**
 * The bottom strip of media items: one thumbnail per item.
 */
open class BottomContentRecyclerAdapter(
    private val context: Context?,
    private val items: List<MediaItem>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        MyViewHolder(ImageView(viewGroup.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageView = (holder as MyViewHolder).itemView as ImageView
        // items can't be null here: a null list reports zero items, so no bind happens.
        Glide.with(imageView).load(items!![position].path).into(imageView)
    }

    class MyViewHolder(view: ImageView) : RecyclerView.ViewHolder(view)
}
