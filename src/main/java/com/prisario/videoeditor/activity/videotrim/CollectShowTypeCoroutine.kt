/*
 * Watches the stored show-type flow and passes each later value to ShowTypeCollector.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.drop

internal class CollectShowTypeCoroutine(private val activity: VideoTrimActivity) {
    suspend fun run() {
        // drop(1) skips the first emission, so only values after it trigger a reload.
        SharedPreferencesUtil.showTypeFlow().drop(1).collect(ShowTypeCollector(activity))
    }
}
