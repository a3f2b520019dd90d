/*
 * Resumes a waiting coroutine with the item that a callback delivers.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.mediasdk.module.entity.MediaItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AddMediaItemCallback(private val continuation: Continuation<MediaItem>) : (MediaItem?) -> Unit {
    override fun invoke(item: MediaItem?) {
        // A null item throws here instead of resuming.
        continuation.resume(item!!)
    }
}
