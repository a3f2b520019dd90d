/*
 * Replaces the current clip by saving on the default dispatcher, then refreshes the preview and
 * the adapter from repository data and hides loading.
 */
package com.prisario.videoeditor.activity.edit

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditClipActivity.replaceClip(mediaEntity: MediaEntity) {
    showLoading("")
    withContext(Dispatchers.Default) {
        saveReplacedClip(this@replaceClip, mediaEntity)
    }
    binding.previewView.refreshClip(this.getCurrentIndex())
    this.getClipAdapter()?.setItems(MediaDataRepository.dataOperate)
    dismissLoading()
}
