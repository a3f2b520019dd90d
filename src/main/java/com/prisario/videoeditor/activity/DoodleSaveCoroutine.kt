/*
 * Calls the repository's save2Local on the calling thread. The observer wraps it in IO.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository

fun EditorActivity.DoodleSaveCoroutine() {
    MediaDataRepository.getInstance().save2Local()
}
