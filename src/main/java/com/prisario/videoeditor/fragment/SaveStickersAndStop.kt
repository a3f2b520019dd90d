/*
 * Saves the stickers and emits true on playingFlow when the view model exists. Then, on the main
 * dispatcher, it dismisses the dialog and goes back.
 */
package com.prisario.videoeditor.fragment

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun EditStickerFragment.saveStickersAndStop(mDialog: AlertDialog) {
    saveStickers()
    val editorViewModel = editorViewModel
    editorViewModel?.playingFlow?.emit(true)
    withContext(Dispatchers.Main) {
        dismissAndBack(mDialog)
    }
}
