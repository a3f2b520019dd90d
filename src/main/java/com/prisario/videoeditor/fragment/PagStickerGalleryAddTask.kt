/*
 * Saves a sticker gallery entry for a url, stamped with the current time.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper
import java.util.Date

/** PagStickerHolder 把给定 url 的贴纸写入 gallery。 */
internal fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerGalleryAddTask(url: String) {
    // Apart from the url, the constructor takes fixed literals plus Date() at the time of the
    // call.
    ProjectDataHelper.saveStickerGallery(
        StickerGalleryData(
            url,
            true,
            0,
            false,
            Date(),
        )
    )
}
