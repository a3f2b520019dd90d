/*
 * Reloads media behind a loading indicator. The sorted load runs on the IO dispatcher, then the
 * video fragment switches page and saves.
 */
package com.prisario.videoeditor.activity.videotrim

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ApplyShowTypeCoroutine(private val activity: VideoTrimActivity, private val showType: Int) {
    suspend fun run() {
        activity.showLoading("")
        withContext(Dispatchers.IO) {
            LoadSortedMediaCoroutine(activity).run()
        }
        // Runs after the load finishes, because withContext returns only then.
        VideoTrimActivity.getVideoFragment(activity)!!.onPageSelected(showType)
        VideoTrimActivity.getVideoFragment(activity)!!.onSave()
        activity.dismissLoading()
    }
}
