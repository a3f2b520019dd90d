/*
 * Invocable action that notifies the edit listener of cancellation and then refreshes the page
 * state; both targets are skipped when null.
 */
package com.prisario.videoeditor.activity

internal class ResumedCancelAction(private val activity: SelectClipActivity) : () -> Unit {
    override fun invoke() {
        activity.editActionListener?.onCancel()
        activity.selectMaterialFragment?.refreshPageState()
    }
}
