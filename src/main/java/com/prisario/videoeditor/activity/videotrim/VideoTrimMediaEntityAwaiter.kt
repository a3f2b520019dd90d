/*
 * Suspends until the deferred nullable entity completes; cancelling this wait leaves the deferred
 * running.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity

class VideoTrimMediaEntityAwaiter(
    private val deferred: kotlinx.coroutines.Deferred<MediaEntity?>,
) {
    suspend fun await(): MediaEntity? = deferred.await()
}
