/*
 * Keeps a process-wide flag for an externally imported video, which stays set until
 * setExternalVideo changes it. It also keeps the pre-export step from running on a closing screen.
 */
package com.prisario.videoeditor.model

import android.app.Activity

/**
 * Export state of the editor: whether the project holds a video imported from outside the picker,
 * and the step run before an export starts.
 */
object ExportModel {

    private var externalVideo = false

    @JvmStatic
    fun isExternalVideo(): Boolean = externalVideo

    @JvmStatic
    fun setExternalVideo(value: Boolean) {
        externalVideo = value
    }

    /** Runs the export once the activity is still there to show it. */
    @JvmStatic
    fun runBeforeExport(activity: Activity, action: Runnable) {
        // A finishing or destroyed activity drops the action without notice; otherwise the action
        // runs at once on the caller's thread.
        if (!activity.isFinishing && !activity.isDestroyed) {
            action.run()
        }
    }
}
