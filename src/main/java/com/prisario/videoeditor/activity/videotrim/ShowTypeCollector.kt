/*
 * Handles each new show-type value: stores it on the activity and the view model, then starts the
 * reload.
 */
package com.prisario.videoeditor.activity.videotrim

import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.entity.MediaShowType
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ShowTypeCollector(private val activity: VideoTrimActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // valueOf maps the raw int to MediaShowType; the view model then reads back the stored
        // value.
        VideoTrimActivity.setShowType(activity, MediaShowType.valueOf(value))
        (activity.viewModel as LoadMediaViewModel).setShowType(VideoTrimActivity.getShowType(activity)!!)
        // Launching lets emit return without waiting for the reload; the job is cancelled with the
        // lifecycle scope.
        activity.lifecycleScope.launch {
            ApplyShowTypeCoroutine(activity, value).run()
        }
    }
}
