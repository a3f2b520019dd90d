/*
 * Suspends until the deferred entity list completes; cancelling this wait leaves the deferred
 * running.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity

class VideoTrimListAwaiter(
    private val deferred: kotlinx.coroutines.Deferred<List<MediaEntity>>,
) {
    suspend fun await(): List<MediaEntity> = deferred.await()
}
