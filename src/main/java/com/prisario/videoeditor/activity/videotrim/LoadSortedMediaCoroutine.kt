/*
 * Loads media through the activity's view model, using the activity's current sort type. A null
 * sort type throws before any load starts.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaSortType
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel

internal class LoadSortedMediaCoroutine(private val activity: VideoTrimActivity) {
    suspend fun run() {
        (activity.viewModel as LoadMediaViewModel).loadMedia(VideoTrimActivity.getSortType(activity)!!)
    }
}
