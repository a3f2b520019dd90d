/*
 * Shows the sort options as a modal, single-choice drop-down beside an anchor view. show builds
 * and opens the popup, and a tap dismisses it before passing the tapped row's index to the
 * callback.
 */
package app.folder

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.ListPopupWindow

/**
 * Single-choice list of sort options (string ids) with the current one checked; a tap reports the
 * chosen option's index and closes it.
 */
class SortTypePopup(private val context: Context, private val current: Int, private val options: List<Int>, private val onSelected: (Int) -> Unit) {
    private val popup = ListPopupWindow(context)

    fun show(anchor: View, gravity: Int) {
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, options.map { context.getString(it) }))
        popup.anchorView = anchor
        popup.setDropDownGravity(gravity)
        // Fixed width of 200 dp converted to pixels, so density 2.75 gives 550 px.
        popup.width = (200 * context.resources.displayMetrics.density).toInt()
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            onSelected(position)
        }
        popup.show()
        // The list view exists only once the popup is shown, so the choice mode and the check mark
        // are set after show. An out-of-range current leaves no row checked.
        popup.listView?.choiceMode = ListView.CHOICE_MODE_SINGLE
        if (current in options.indices) popup.listView?.setItemChecked(current, true)
    }
}
