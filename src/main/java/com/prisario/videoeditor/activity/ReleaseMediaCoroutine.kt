/*
 * Recycles the media repository's bitmaps, then calls its onDestroyCurrentThread hook.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository

private suspend fun releaseMediaCoroutine() {
    MediaDataRepository.recyleBitmaps()
    MediaDataRepository.onDestroyCurrentThread()
}
