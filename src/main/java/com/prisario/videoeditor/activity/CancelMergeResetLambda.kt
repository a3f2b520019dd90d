/*
 * Hides loading, resets merge state both in AppConfig and on the activity, then stops and resets
 * the preview.
 */
package com.prisario.videoeditor.activity

import config.AppConfig

class CancelMergeResetLambda(
    private val activity: EditorActivity,
    private val callback: (() -> Unit)?
) {

    suspend operator fun invoke() {
        activity.dismissLoading()
        AppConfig.resetMerge()
        activity.setMurging(false)
        activity.binding.mediaPreview.stop()
        activity.binding.mediaPreview.reset()
        // Runs last, so the callback sees a fully reset preview; a null callback is skipped.
        callback?.invoke()
    }
}
