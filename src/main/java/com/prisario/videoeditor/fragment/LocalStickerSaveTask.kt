/*
 * Persists a single StickerGalleryData through ProjectDataHelper.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper

/** LocalStickerHolder 中保存 StickerGalleryData 的协程任务。 */
internal fun MyStickerDialogFragment.StickerTypeAdapter.LocalStickerHolder.LocalStickerSaveTask(data: StickerGalleryData) {
    // The caller supplies the record and its values unchanged.
    ProjectDataHelper.saveStickerGallery(data)
}
