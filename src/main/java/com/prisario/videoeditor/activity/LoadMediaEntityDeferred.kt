/*
 * Suspends while ContentUriResolver.resolveMediaEntityDeferred resolves the URI, and returns the
 * resulting MediaEntity directly rather than a Deferred.
 */
package com.prisario.videoeditor.activity

import android.net.Uri
import com.prisario.videoeditor.entity.MediaEntity

/**
 * 异步解析媒体实体。
 */
suspend fun loadMediaEntityDeferred(activity: SelectClipActivity, uri: Uri): MediaEntity {
    return com.prisario.videoeditor.utils.ContentUriResolver.resolveMediaEntityDeferred(activity, uri)
}
