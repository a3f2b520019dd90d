package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.mediasdk.module.entity.VideoMediaItem
import media.view.originSize

internal fun originSizeCoroutine(item: VideoMediaItem): IntArray {
    return originSize(item.getFinalPath(true))
}
