/*
 * Shows loading, reloads media by the new sort type on the IO dispatcher, then saves the video
 * fragment and hides loading.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.entity.MediaSortType
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按 id 对应的 MediaSortType 重排媒体列表，并刷新视频 Fragment。
 */
suspend fun VideoTrimActivity.sortAndReloadTask(sortIndex: Int) {
    showLoading("")
    // Stored on the activity first, because the IO block reads it back with !!.
    sortType = MediaSortType.getSortType(sortIndex)
    withContext(Dispatchers.IO) {
        (viewModel as LoadMediaViewModel).loadBySortType(sortType!!)
    }
    // Reached only after loadBySortType has returned on IO.
    videoFragment!!.onSave()
    dismissLoading()
}
