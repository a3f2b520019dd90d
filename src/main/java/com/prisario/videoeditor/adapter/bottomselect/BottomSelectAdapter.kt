/*
 * A RecyclerView adapter base for bottom selection lists, with an optional header row at position
 * 0 ahead of the items. Binding passes from onBindViewHolder into the holder's bind. That call
 * stores the item, loads its icon, runs the subclass hook and then refreshes the check mark.
 * Partial refreshes use string payloads, so the check payload updates only check icons while other
 * payloads fall back to a full bind.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.base.BaseActivity
import media.view.Analytics
import media.view.CollectionUtils

abstract class BottomSelectAdapter<T, H : BottomSelectAdapter.BottomSelectHolder<T>>(
    val mActivity: BaseActivity,
    val hasHeader: Boolean
) : RecyclerView.Adapter<H>() {

    protected val inflater: LayoutInflater = mActivity.layoutInflater

    val activity: BaseActivity
        get() = mActivity

    var items: List<T> = ArrayList()
        protected set

    fun getMarker(): SelectionMarker? = null

    override fun getItemCount(): Int {
        // The header takes one extra row, so 3 items with a header give a count of 4.
        return if (hasHeader) items.size + 1 else items.size
    }

    fun refreshStates() {
        // This base class does not handle the state payload itself, so here it leads to a full
        // rebind unless a subclass handles it.
        notifyItemRangeChanged(0, itemCount, "state")
    }

    fun refreshChecks() {
        notifyItemRangeChanged(0, itemCount, "check")
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        if (position == 0 && hasHeader) {
            holder.clearItem()
        } else {
            // Skip the header row: with a header, position 2 reads items[1].
            val actualPosition = if (hasHeader) position - 1 else position
            holder.bind(items[actualPosition]!!)
        }
    }

    override fun onBindViewHolder(holder: H, position: Int, payloads: List<Any>) {
        // Only the check icon changes, and the bound item and icon stay as they are.
        if (payloads.contains("check")) {
            holder.updateCheck()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun updateItems(newItems: List<T>?) {
        Analytics.track()
        // A null or empty list is ignored, so the current items and rows stay as they were.
        if (!CollectionUtils.isEmpty(newItems)) {
            this.items = newItems ?: items
            notifyDataSetChanged()
        }
    }

    abstract fun getLayoutId(): Int

    // 选择标记接口
    interface SelectionMarker

    abstract class BottomSelectHolder<T>(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * These lookups run in the base constructor before subclass fields are set, so the id
         * getters must not read subclass state.
         */
        protected val imageView: ImageView = itemView.findViewById(getImageViewId())
        protected val checkIcon: ImageView = itemView.findViewById(getCheckIconId())
        protected var item: T? = null
            private set

        // 抽象方法，需要子类实现
        abstract fun getImageViewId(): Int

        abstract fun getCheckIconId(): Int

        abstract fun isChecked(): Boolean

        abstract fun loadIcon(imageView: ImageView)

        init {
            itemView.setOnClickListener(this)
        }

        @CallSuper
        open fun onBound() {
            updateCheck()
        }

        fun bind(item: T) {
            this.item = item
            loadIcon(imageView)
            onBindItem(item)
            onBound()
        }

        // 可选：子类可以重写此方法来处理绑定项的特定逻辑
        open fun onBindItem(item: T) {}

        @CallSuper
        open fun clearItem() {
            item = null
        }

        open fun updateCheck() {
            // A cleared holder, such as the header row, never shows a check mark.
            if (item == null) {
                checkIcon.visibility = View.GONE
            } else {
                checkIcon.visibility =
                    if (isChecked()) View.VISIBLE else View.GONE
            }
        }
    }
}
