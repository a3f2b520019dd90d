/*
 * Returns the clip screen from edit mode to media browsing by telling the edit listener to
 * confirm, reset and close, then showing the media layout and hiding the edit views.
 */
package com.prisario.videoeditor.activity

import android.view.View
import com.prisario.videoeditor.Event.ClearSelectionEvent

suspend fun SelectClipActivity.resetSelectClipView(view: View) {
    editActionListener!!.onConfirm()
    editActionListener!!.onReset()
    editActionListener!!.onClose()
    binding.mediaLayout.visibility = View.VISIBLE
    binding.editLayout.visibility = View.INVISIBLE
    binding.editBar.visibility = View.INVISIBLE
    updateLayout(0, 0)
    // The bottom list is cleared later on the UI thread, after the layout update has been applied.
    view.post { clearAdapter() }
}

private fun SelectClipActivity.clearAdapter() {
    bottomAdapter!!.clear()
    binding.nextButton.isEnabled = false
    mediaNotify(ClearSelectionEvent(true))
}
