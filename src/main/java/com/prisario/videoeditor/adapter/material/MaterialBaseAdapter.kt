/*
 * Provides a RecyclerView adapter over a replaceable list, plus a holder base whose bind fills the
 * image, then item-specific data, then any post-bind work. setItems swaps the whole list and
 * redraws every row. Each holder listens for clicks on its whole item view.
 */
package com.prisario.videoeditor.adapter.material

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

abstract class MaterialBaseAdapter<T, H : MaterialBaseAdapter.MaterialBaseHolder<T>> :
    RecyclerView.Adapter<H>() {
    private var items: List<T> = ArrayList()


    override fun onBindViewHolder(holder: H, position: Int) {
        holder.bind(items[position]!!)
    }

    fun setItems(entities: List<T>) {
        this.items=entities
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract class MaterialBaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(imageViewId)
        protected var item: T? = null
            private set
        abstract val imageViewId: Int

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Stores the item before the hooks run, so bindImage, which gets only the view, can read
         * it through item.
         */
        fun bind(item: T) {
            this.item = item
            bindImage(imageView)
            onBindItem(item)
            afterBind()
        }

        /**
         * 用于扩展绑定每个item 特定的数据
         */
        open fun onBindItem(item: T) {}


        open fun afterBind() {}
        abstract fun bindImage(imageView: ImageView)

    }
}
