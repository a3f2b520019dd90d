/*
 * Closes the dialog, clears the operated flag, then navigates back through the base activity.
 */
package com.prisario.videoeditor.fragment

import androidx.appcompat.app.AlertDialog

suspend fun EditStickerFragment.dismissAndBack(mDialog: AlertDialog) {
    mDialog.dismiss()
    setOperated(false)
    baseActivity.onBackPressed()
}
