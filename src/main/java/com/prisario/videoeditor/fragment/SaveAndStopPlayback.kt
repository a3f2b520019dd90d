/*
 * Saves the sticker items and clears the operated flag. It emits true on playingFlow when the view
 * model exists, then goes back on the main dispatcher.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun EditStickerFragment.saveAndStopPlayback() {
    saveStickerItems()
    setOperated(false)
    val editorViewModel = editorViewModel
    editorViewModel?.playingFlow?.emit(true)
    withContext(Dispatchers.Main) {
        goBackAfterSave()
    }
}
