/*
 * Moves the view-model save onto the IO dispatcher and suspends until it completes.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorActivity.ViewModelObserverCoroutine() {
    withContext(Dispatchers.IO) {
        ViewModelSaveCoroutine()
    }
}
