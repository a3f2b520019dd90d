/*
 * Passes the whole entity list to the activity's addMediaEntitiesAsync, on whatever dispatcher the
 * caller uses.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaEntity

class VideoTrimListApplier(
    private val activity: VideoTrimActivity,
    private val list: List<MediaEntity>,
) {
    suspend fun execute() {
        activity.addMediaEntitiesAsync(list)
    }
}
