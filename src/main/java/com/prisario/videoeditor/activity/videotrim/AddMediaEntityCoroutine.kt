/*
 * Adds one media entity to the shared repository and suspends until its callback returns the item.
 * It then switches to the main thread to append that item to the bottom list and run the optional
 * follow-up.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

internal class AddMediaEntityCoroutine(
    private val entity: MediaEntity,
    private val activity: VideoTrimActivity,
    private val runnable: Runnable?
) {
    suspend fun run() {
        // Resumes only when AddMediaItemCallback is invoked; until then run() stays suspended.
        val item = suspendCoroutine<MediaItem> { continuation ->
            MediaDataRepository.getInstance().addMediaItem(entity, false, AddMediaItemCallback(continuation))
        }
        withContext(Dispatchers.Main) {
            AddMediaItemContinuation(activity, item, runnable).run()
        }
    }
}
