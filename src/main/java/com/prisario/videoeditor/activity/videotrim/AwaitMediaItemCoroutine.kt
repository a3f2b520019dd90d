/*
 * Suspends until the deferred media entity is ready and returns it.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Deferred

internal class AwaitMediaItemCoroutine(private val deferred: Deferred<MediaEntity>) {
    suspend fun run(): MediaEntity {
        // If the deferred failed, await rethrows its exception.
        return deferred.await()
    }
}
