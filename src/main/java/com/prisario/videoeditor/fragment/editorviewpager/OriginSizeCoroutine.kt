/*
 * Reads video info for the item's final path, and callers compare entries 0 and 1 with its size.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.mediasdk.module.entity.VideoMediaItem
import media.view.BitmapLoader

internal fun originSizeCoroutine(item: VideoMediaItem): IntArray {
    return BitmapLoader.getVideoInfo(item.getFinalPath(true))
}
