/*
 * Replaces the media at a position behind a loading indicator. The entity is saved off the main
 * thread, then the export guard is cleared, the editor's current index is set and the row is
 * redrawn.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import export.ExportGuardHolder

internal suspend fun bindViewCoroutine(fragment: EditPhotoFragment, position: Int, entity: MediaEntity) {
    fragment.host().showLoading("")
    withContext(Dispatchers.Default) {
        saveEntityCoroutine(position, entity)
    }
    ExportGuardHolder.instance.clear()
    fragment.host().editor().setCurrentIndex(position)
    fragment.adapter.notifyItemChanged(position)
    fragment.host().dismissLoading()
}
