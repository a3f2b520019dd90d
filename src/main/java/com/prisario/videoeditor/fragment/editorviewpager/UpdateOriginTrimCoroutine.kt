/*
 * Hands the adapter's selected item to the repository so it can update that item's origin trim
 * video.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.videoeditor.entity.MediaDataRepository

internal fun updateOriginTrimCoroutine(items: List<MediaItem>, fragment: EditPhotoFragment) {
    MediaDataRepository.updateOriginTrimVideo(items[fragment.adapter.getSelectedPosition()])
}
