/*
 * Turns dismissing the held AlertDialog into a no-argument callback.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import androidx.appcompat.app.AlertDialog

internal class DismissAlertDialogRefAlt(
    private val dialog: AlertDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
