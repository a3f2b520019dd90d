/*
 * Applies the selected ratio. The repository records it only in theme mode, the preview applies it
 * when it is non-null, and then RatioSelectLambda runs on the main thread.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorActivity.RatioSelectCoroutine() {
    if (isThemeMode) {
        MediaDataRepository.getInstance().changeRatio(ratioType)
    }
    ratioType?.let {
        binding.mediaPreview.applyRatio(it)
    }
    withContext(Dispatchers.Main) { RatioSelectLambda(this@RatioSelectCoroutine).invoke() }
}
