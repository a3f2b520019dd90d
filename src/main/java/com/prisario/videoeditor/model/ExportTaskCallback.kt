/*
 * Reports export progress through the screen's loading dialog, rewriting its label on each
 * progress call, and dismisses the dialog on error or completion.
 */
package com.prisario.videoeditor.model

import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.videoeditor.base.BaseActivity
import photo.video.maker.music.slideshow.R

/**
 * The export manager's standing callback for a screen: shows the progress in the screen's loading
 * dialog and takes the dialog down when the task ends.
 */
class ExportTaskCallback(private val activity: BaseActivity) : MediaExportManager.TaskCallback {

    override fun progress(percent: Int) {
        if (!activity.isDestroyed) {
            // The label is the save text followed by the percent, so 42 gives that text followed
            // by "42%".
            activity.showLoading(activity.resources.getString(R.string.save_loading) + percent + "%")
        }
    }

    override fun onError() {
        activity.dismissLoading()
    }

    override fun onComplete(taskId: String) {
        activity.dismissLoading()
    }
}
