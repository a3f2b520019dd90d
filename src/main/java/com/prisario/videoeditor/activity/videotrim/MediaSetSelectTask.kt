/*
 * Sets the loader mode from the selected media set id, then loads that set with the event text.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.videoeditor.Event.IndexedTextEvent
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel

/** 按选中的媒体集设置加载模式，并加载该媒体集。 */
suspend fun VideoTrimActivity.mediaSetSelectTask(event: IndexedTextEvent) {
    // An id of -1 gives mode 10 and any other id gives mode 11. The same id then goes to
    // loadMediaSet.
    if (getSelectedMediaSetId() == -1) {
        (viewModel as LoadMediaViewModel).setMode(10)
    } else {
        (viewModel as LoadMediaViewModel).setMode(11)
    }
    (viewModel as LoadMediaViewModel).loadMediaSet(getSelectedMediaSetId(), event.text)
}
