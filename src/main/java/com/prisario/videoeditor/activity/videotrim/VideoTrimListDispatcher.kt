/*
 * Runs VideoTrimListApplier on Dispatchers.IO and suspends until it finishes, after which the
 * caller resumes on its own dispatcher.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoTrimListDispatcher(
    private val activity: VideoTrimActivity,
    private val list: List<MediaEntity>,
) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            VideoTrimListApplier(activity, list).execute()
        }
    }
}
