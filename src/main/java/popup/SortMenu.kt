/*
 * Each menu item uses its sort type's code as both id and order, so the id handed to the listener
 * is that code.
 */
package popup

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.prisario.videoeditor.entity.MusicSortType
import photo.video.maker.music.slideshow.R

/**
 * Popup of the music sort orders (date, name, duration) plus "reverse"; the current order is
 * checked. The listener gets the chosen [MusicSortType] code.
 */
class SortMenu(private val context: Context, private val currentType: Int, private val listener: OnSortListener) {

    fun interface OnSortListener {
        fun onSort(type: Int)
    }

    fun show(anchor: View, gravity: Int) {
        val popup = PopupMenu(context, anchor, gravity)
        // Indexed by the enum's ordinal, so this order must match MusicSortType's declaration
        // order.
        val titles = intArrayOf(R.string.date, R.string.name, R.string.duration, R.string.reverse)
        for (sortType in MusicSortType.values()) {
            val item = popup.menu.add(0, sortType.type, sortType.type, titles[sortType.ordinal])
            // Reverse is a plain action; the other entries are checkable, and only the one equal
            // to currentType is checked.
            if (sortType != MusicSortType.SORT_REVERSE) {
                item.isCheckable = true
                item.isChecked = sortType.type == currentType
            }
        }
        popup.setOnMenuItemClickListener {
            listener.onSort(it.itemId)
            true
        }
        popup.show()
    }
}
