/*
 * Turns a content Uri into a media entity through ContentUriResolver, using the activity as
 * context.
 */
package com.prisario.videoeditor.activity.videotrim

import android.net.Uri
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ContentUriResolver

internal class ResolveMediaEntityCoroutine(
    private val activity: VideoTrimActivity,
    private val uri: Uri
) {
    /**
     * A plain function: it blocks on whatever thread calls it, and a null result passes through.
     */
    fun run(): MediaEntity? {
        return ContentUriResolver.getMediaEntity(activity, uri)
    }
}
