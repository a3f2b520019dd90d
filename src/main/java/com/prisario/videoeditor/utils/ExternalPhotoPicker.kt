package com.prisario.videoeditor.utils

import android.app.Activity
import com.prisario.videoeditor.base.MediaSelectActivity

/**
 * Opens the system picker for media outside the scanned folders (media type 0 = photos and videos,
 * 1 = photos, other = videos), through the picking screen's launcher so its result handling gets
 * the pick; other activities get the same picker with no result expected.
 */
object ExternalPhotoPicker {
    @JvmStatic
    fun open(mediaType: Int, activity: Activity) {
        val launcher = (activity as? MediaSelectActivity<*>)?.pickLauncher
        if (launcher != null) {
            launcher.launch(mediaType)
        } else {
            activity.startActivity(MediaSelectActivity.PickMediaContract().createIntent(activity, mediaType))
        }
    }
}
