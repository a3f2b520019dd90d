/*
 * Handles the result of loading a saved draft into the current project. On success it switches to
 * the UI thread and opens EditorActivity, first showing the clip_lost warning when the load
 * reports empty while dataOperate still holds entries. On failure it shows the error text. Both
 * paths dismiss MainActivity's loading indicator.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import com.prisario.videoeditor.entity.MediaDataRepository
import media.view.CollectionUtils
import toast.ToastUtils
import photo.video.maker.music.slideshow.R

internal class DbLoadListener(
    private val activity: MainActivity,
) : MediaDataRepository.LoadDBSuccess {
    override fun onSuccess(empty: Boolean) {
        activity.runOnUiThread { openEditorAfterLoad(empty, activity) }
    }

    override fun fail(error: String) {
        ToastUtils.showText(
            activity,
            error
        )
        activity.dismissLoading()
    }

    private fun openEditorAfterLoad(empty: Boolean, activity: MainActivity) {
        if (empty) {
            if (!CollectionUtils.isEmpty(MediaDataRepository.dataOperate)) {
                ToastUtils.showRes(
                    activity,
                    R.string.clip_lost
                )
            }
        }
        activity.startActivity(
            Intent(
                activity,
                EditorActivity::class.java
            )
        )
        activity.dismissLoading()
    }
}
