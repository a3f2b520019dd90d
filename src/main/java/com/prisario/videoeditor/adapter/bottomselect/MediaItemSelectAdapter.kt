/*
 * Shows the project's MediaItem list as a strip of thumbnails with their durations and keeps one
 * selected index. A tap moves the selection, refreshes the check marks and tells the listener. A
 * long press reports the item for reordering. setItems copies the given list and pulls the
 * selection back inside it.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.videoeditor.base.BaseActivity
import photo.video.maker.music.slideshow.R
import java.util.Locale

/**
 * The clip strip of the editor's clip tab: one thumbnail per clip with its duration; the selected
 * clip is marked. A tap selects a clip, a long press asks to reorder (ItemListener).
 */
class MediaItemSelectAdapter(activity: BaseActivity) :
    BottomSelectAdapter<MediaItem, MediaItemSelectAdapter.MediaItemHolder>(activity, false) {

    interface ItemListener {
        fun onItemLongClick(pic: MediaItem)
        fun onItemSelected(pic: MediaItem)
    }

    private var listener: ItemListener? = null
    /**
     * Adapter position of the marked clip, which isChecked compares with each holder's position.
     */
    private var selected = 0

    fun setItemListener(listener: ItemListener?) {
        this.listener = listener
    }

    fun getItemListener(): ItemListener? = listener

    fun getSelectedPosition(): Int = selected

    fun setSelectedPosition(position: Int) {
        selected = position
        refreshChecks()
    }

    /** Shows the project's clips; the selection stays inside the list. */
    @JvmName("setMediaItems")
    fun setItems(list: List<MediaItem>) {
        items = ArrayList(list)
        // Example: a selection of 5 with a new list of 3 clips becomes 2, and an empty list gives
        // 0.
        if (selected >= items.size) selected = Math.max(0, items.size - 1)
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemHolder =
        MediaItemHolder(inflater.inflate(R.layout.item_bottom_select_media, parent, false))

    inner class MediaItemHolder(itemView: View) : BottomSelectHolder<MediaItem>(itemView) {
        private val durationText: TextView = itemView.findViewById(R.id.tv_duration)

        init {
            itemView.setOnLongClickListener {
                item?.let { listener?.onItemLongClick(it) }
                // Returning true consumes the press, so no tap follows it.
                true
            }
        }

        override fun getImageViewId(): Int = R.id.iv_icon

        override fun getCheckIconId(): Int = R.id.iv_select

        override fun isChecked(): Boolean = bindingAdapterPosition == selected

        override fun loadIcon(imageView: ImageView) {
            // Glide rejects a destroyed activity, so nothing is loaded once the screen is closing.
            if (mActivity.isFinishing || mActivity.isDestroyed) return
            Glide.with(mActivity).load(item?.path).centerCrop().into(imageView)
        }

        override fun onBindItem(item: MediaItem) {
            // Shows milliseconds as seconds with one decimal, so 2500 ms gives 2.5s; Locale.US
            // keeps the decimal point a dot.
            durationText.text = String.format(Locale.US, "%.1fs", item.duration / 1000f)
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            // A holder that is being removed or is not yet laid out has position -1, which this
            // check rejects.
            if (position < 0 || position >= items.size) return
            setSelectedPosition(position)
            listener?.onItemSelected(items[position])
        }
    }
}
