/*
 * Dismisses the editor's loading indicator when invoked, with no other effect.
 */
package com.prisario.videoeditor.activity

class RatioSelectLambda(private val activity: EditorActivity) {

    suspend operator fun invoke() {
        activity.dismissLoading()
    }
}
