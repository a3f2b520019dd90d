/*
 * Clears the clip selection: in single-select or project mode it wipes the repository's stored
 * data, and otherwise it removes only a range of entries.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider

suspend fun SelectClipActivity.clearSelectedClips() {
    if (!isMultiSelect || isProjectMode) {
        EditorConfigProvider.getPreviewProvider()
        MediaDataRepository.clear()
        MediaDataRepository.clearGooglePhoto()
        MediaDataRepository.clearProjectSaveRatio()
    } else {
        // Removing from the highest index down keeps lower indices from shifting, so with 10
        // entries and 3 selected it removes indices 6 down to minSelectIndex.
        for (i in MediaDataRepository.getDataOperate()!!.size - getSelectedCount() - 1 downTo minSelectIndex) {
            MediaDataRepository.remove(i)
        }
    }
}
