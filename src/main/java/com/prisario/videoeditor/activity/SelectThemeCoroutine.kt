/*
 * Handles a theme pick from a preview holder: when flag is true, it tears down any current project
 * behind a loading indicator, makes the theme current and, on success, opens clip selection after
 * an interstitial.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ThemePreviewActivity.MediaViewHolder.ThemeHolder.selectThemeCoroutine(
    activity: ThemePreviewActivity,
    flag: Boolean
) {
    if (!flag) {
        return
    }
    if (MediaDataRepository.getCurrentProject() != null) {
        activity.showLoading("")
        // This runs on the IO dispatcher, and suspending here holds dismissLoading back until it
        // finishes.
        withContext(Dispatchers.IO) {
            MediaDataRepository.onDestroyCurrentThread()
        }
        activity.dismissLoading()
    }
    theme?.let { slideEntity ->
        MediaDataRepository.getInstance().setCurrentSlideEntity(slideEntity) { isSuccess ->
            if (isSuccess) {
                AdManager.showInterstitialFeatures(activity) {
                    activity.startActivityClass(SelectClipActivity::class.java)
                }
            }
        }
    }
}
