/*
 * Invocable action that only refreshes the material page state if that fragment exists.
 */
package com.prisario.videoeditor.activity

internal class ResumedReloadAction(private val activity: SelectClipActivity) : () -> Unit {
    override fun invoke() {
        activity.selectMaterialFragment?.refreshPageState()
    }
}
