/*
 * Abstract base for export progress popups that observe Int values and hold the activity, an
 * optional completion Runnable and a click listener. Subclasses create the ClipProgressDialog
 * through the protected setter and supply startExport and the show logic. show only forwards to
 * showExportAnimationPopWindow.
 */
package com.prisario.videoeditor.popupwindow

import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.prisario.videoeditor.view.ClipProgressDialog

abstract class BaseExportPop(
    val mActivity: AppCompatActivity,
    val completeAction: Runnable?,
    val clickListener: View.OnClickListener?
) : Observer<Int> {
    var popupWindow: ClipProgressDialog? = null
        protected set

    abstract fun startExport()
    abstract fun showExportAnimationPopWindow(anchor: View, onDismissListener: PopupWindow.OnDismissListener? = null)
    open fun onValuesChanged(total: Int, current: Int) {
    }

    fun getProgressDialog(): ClipProgressDialog? {
        return popupWindow
    }

    fun dismiss() {
        exporting = false
        popupWindow?.dismiss()
    }

    var exporting: Boolean = false
        protected set

    val activity: AppCompatActivity get() = mActivity

    var popup: ClipProgressDialog?
        get() = popupWindow
        protected set(value) {
            popupWindow = value
        }

    /**
     * Reports the exporting flag rather than dialog visibility; dismiss clears the flag before
     * closing the dialog.
     */
    fun isShowing(): Boolean = exporting

    fun show(parent: View, onDismissListener: PopupWindow.OnDismissListener? = null) =
        showExportAnimationPopWindow(parent, onDismissListener)
}
