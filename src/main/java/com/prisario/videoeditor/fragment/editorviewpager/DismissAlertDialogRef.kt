/*
 * Wraps an AlertDialog so it can be dismissed through a plain no-argument callback.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import androidx.appcompat.app.AlertDialog

internal class DismissAlertDialogRef(
    private val dialog: AlertDialog
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
    }
}
