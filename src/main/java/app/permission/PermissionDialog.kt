/*
 * Builds a fresh dialog from plain views on each show, and subclasses fill in the text. Every call
 * therefore gets new title, message and button views.
 */
package app.permission

import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity

/**
 * The explanation shown before a permission request: title, message and two buttons whose labels
 * the subclass sets. Cancel runs the first action, the positive button the second.
 */
abstract class PermissionDialog(protected val activity: ComponentActivity) {

    abstract fun setTitle(titleView: TextView)

    abstract fun setMessage(tvTitle: TextView, tvMessage: TextView)

    abstract fun setButtonLabels(negativeButton: TextView, positiveButton: TextView)

    fun show(onCancel: () -> Unit, onOpen: () -> Unit) {
        val dialog = Dialog(activity)
        val title = TextView(activity)
        val message = TextView(activity)
        val negative = TextView(activity)
        val positive = TextView(activity)
        setTitle(title)
        // The message hook also receives the title view, so a subclass can change both.
        setMessage(title, message)
        setButtonLabels(negative, positive)
        val buttons = LinearLayout(activity).apply {
            gravity = Gravity.END
            addView(negative)
            addView(positive)
        }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(message)
            addView(buttons)
        })
        // The dialog is not cancelable, so the back key and outside taps do not close it; it ends
        // through one of the two buttons.
        dialog.setCancelable(false)
        negative.setOnClickListener {
            // The dialog is dismissed before the callback, so the callback runs with the dialog
            // already closed.
            dialog.dismiss()
            onCancel()
        }
        positive.setOnClickListener {
            dialog.dismiss()
            onOpen()
        }
        dialog.show()
    }
}
