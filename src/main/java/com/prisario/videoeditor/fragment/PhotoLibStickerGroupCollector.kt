/*
 * Stores the emitted group, builds its preview URLs on the IO dispatcher, then checks state with
 * that filled list.
 */
package com.prisario.videoeditor.fragment

import com.prisario.photoeditor.entity.ResourceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder.PhotoLibStickerGroupCollector(
    group: Any?,
) {
    // Must come before the loader, which reads group; a non-GroupBean value throws here.
    this.group = group as ResourceBean.GroupBean
    val previewList = ArrayList<String>()
    withContext(Dispatchers.IO) {
        PhotoLibStickerGroupLoader(previewList)
    }
    checkStateSuspend(previewList)
}
