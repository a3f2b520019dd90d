/*
 * Resolves a content URI to a MediaEntity by delegating to ContentUriResolver.resolveMediaEntity
 * with the activity.
 */
package com.prisario.videoeditor.activity

import android.net.Uri
import com.prisario.videoeditor.entity.MediaEntity

/**
 * 异步加载媒体实体。
 */
suspend fun loadMediaEntity(activity: SelectClipActivity, uri: Uri): MediaEntity {
    return com.prisario.videoeditor.utils.ContentUriResolver.resolveMediaEntity(activity, uri)
}
