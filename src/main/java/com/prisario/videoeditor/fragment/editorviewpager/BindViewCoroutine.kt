package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import export.ExportGuardHolder as PreviewCache

internal suspend fun bindViewCoroutine(fragment: EditPhotoFragment, position: Int, entity: MediaEntity) {
    fragment.host().showLoading("")
    withContext(Dispatchers.Default) {
        saveEntityCoroutine(position, entity)
    }
    PreviewCache.instance.clear()
    fragment.host().editor().setCurrentIndex(position)
    fragment.adapter.notifyItemChanged(position)
    fragment.host().dismissLoading()
}
