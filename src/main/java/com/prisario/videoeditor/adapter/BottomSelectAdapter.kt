/*
 * Base adapter for a bottom selection list of T items, with an optional leading header row. When
 * isHeaderShown is true, position 0 calls holder.reset and every data position shifts down by one;
 * otherwise positions map directly to items. Holders bind in a fixed order (store the item, apply
 * the icon, call onBindItem, then refresh), and a "check" payload redraws only the check icon.
 */
package com.prisario.videoeditor.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

import com.prisario.videoeditor.base.BaseActivity

abstract class BottomSelectAdapter<T, H : BottomSelectAdapter.BottomSelectHolder<T>> :
    RecyclerView.Adapter<H>() {
    /**
     * These lateinit properties must be assigned before binding; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var layoutInflater: LayoutInflater
        private set
    lateinit var activity: BaseActivity
        private set
    lateinit var items: List<T>
        private set
    var isHeaderShown: Boolean = false
        private set

    /**
     * Redraws every row with the "check" payload, which updates only check icon visibility.
     */
    fun refreshCheckState() {
        notifyItemRangeChanged(0, itemCount, "check")
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        if (position == 0 && isHeaderShown) {
            holder.reset()
        } else {
            // With the header shown, position 3 binds items[2]; without it, items[3].
            val mediaItem = if (isHeaderShown) items[position - 1]!! else items[position]!!
            holder.bind(mediaItem)
        }
    }

    override fun onBindViewHolder(
        holder: H,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // "check" takes the partial path even when other payloads are present too.
        if (payloads.contains("check")) {
            holder.updateCheckVisibility()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return if (isHeaderShown) items.size + 1 else items.size
    }

    abstract class BottomSelectHolder<T>(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * These initializers run during the base constructor and read the abstract ids, so an
         * override must be a getter that returns a constant; an override backed by a field would
         * still hold 0 here.
         */
        protected val icon: ImageView = itemView.findViewById(this.iconViewId)
        protected val checkIcon: ImageView = itemView.findViewById(checkIconViewId)
        protected var item: T? = null
            private set

        abstract val iconViewId: Int

        abstract val checkIconViewId: Int

        init {
            itemView.setOnClickListener(this)
        }

        @CallSuper
        open fun refresh() {
            updateCheckVisibility()
        }

        /**
         * refresh runs last, so check state is computed after the subclass has seen the item in
         * onBindItem.
         */
        fun bind(item: T) {
            this.item = item
            applyIcon(icon)
            onBindItem(item)
            refresh()
        }

        abstract fun applyIcon(icon: ImageView)

        @CallSuper
        open fun reset() {
            item = null
        }

        open fun updateCheckVisibility() {
            // A header row, whose item reset sets to null, never shows the check icon.
            if (item == null) {
                checkIcon.visibility = View.GONE
            } else {
                checkIcon.visibility = if (this.isChecked) View.VISIBLE else View.GONE
            }
        }

        open fun onBindItem(item: T) {
        }

        abstract val isChecked: Boolean
    }
}
