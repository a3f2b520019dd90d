/*
 * Runs save2Local on the calling thread. The later observer moves it onto IO.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository

fun EditorActivity.DoodleSaveLaterCoroutine() {
    MediaDataRepository.getInstance().save2Local()
}
