/*
 * Invokes the repository's save2Local directly on the calling thread.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository

fun EditorActivity.ViewModelSaveCoroutine() {
    MediaDataRepository.getInstance().save2Local()
}
