/*
 * Awaits the deferreds in list order, dropping nulls, so surviving entities keep clip item order;
 * empty input yields an empty list.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity

class VideoTrimEntityCollector(
    private val deferreds: List<kotlinx.coroutines.Deferred<MediaEntity?>>,
) {
    suspend fun collect(): List<MediaEntity> {
        val list = ArrayList<MediaEntity>()
        for (d in deferreds) {
            val await = d.await() ?: continue
            list.add(await)
        }
        return list
    }
}
