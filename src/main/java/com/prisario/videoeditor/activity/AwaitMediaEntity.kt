/*
 * Suspends until the deferred media entity is ready; a failed deferred rethrows on await.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Deferred

/**
 * 等待媒体实体解析完成。
 */
suspend fun awaitMediaEntity(deferred: Deferred<MediaEntity>): MediaEntity {
    return deferred.await()
}
