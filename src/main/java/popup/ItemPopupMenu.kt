/*
 * Rows are rebuilt from items on each show(), so edits made through getItems() appear the next
 * time the menu opens, and the position given to onSelected indexes that same list.
 */
package popup

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import ui.text.OptionItem

/**
 * Drop-down menu of a list row: entries from string ids, which the screen may swap (e.g. play and
 * pause) through [getItems]; a tap reports the entry's position and closes the menu.
 */
class ItemPopupMenu(private val context: Context, textIds: IntArray, private val onSelected: (Int) -> Unit) {
    private val items: MutableList<OptionItem> = textIds.map { OptionItem.create(it) }.toMutableList()
    private val popup = ListPopupWindow(context)

    fun getItems(): MutableList<OptionItem> = items

    fun isShowing(): Boolean = popup.isShowing

    fun dismiss() = popup.dismiss()

    fun show(anchor: View) {
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { context.getString(it.textRes) }))
        popup.anchorView = anchor
        // 160 dp in pixels, e.g. 320 at density 2.
        popup.width = (160 * context.resources.displayMetrics.density).toInt()
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            onSelected(position)
        }
        popup.show()
    }
}
