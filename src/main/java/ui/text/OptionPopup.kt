/*
 * show builds a fresh adapter from the items on each call, anchors the single ListPopupWindow
 * under the given view and opens it. A tap dismisses the popup and passes the tapped position,
 * which indexes items, to onSelected.
 */
package ui.text

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow

/** Drop-down list of options under an anchor; a tap reports the option's index and closes it. */
class OptionPopup(private val context: Context, private val items: List<OptionItem>, private val onSelected: (Int) -> Unit) {
    private val popup = ListPopupWindow(context)

    fun show(anchor: View) {
        val labels = items.map { context.getString(it.textRes) }
        popup.setAdapter(object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                // The typeface is set both ways because list rows are reused, so a recycled bold
                // row must be reset to normal.
                view.setTypeface(null, if (items[position].primary) Typeface.BOLD else Typeface.NORMAL)
                return view
            }
        })
        popup.anchorView = anchor
        // This is 200 dp in pixels; at density 2.75 the popup is 550 px wide.
        popup.width = (200 * context.resources.displayMetrics.density).toInt()
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            onSelected(position)
        }
        popup.show()
    }
}
