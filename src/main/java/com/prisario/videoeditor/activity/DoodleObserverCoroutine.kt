/*
 * Runs the doodle save on the IO dispatcher and suspends until it finishes.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorActivity.DoodleObserverCoroutine() {
    withContext(Dispatchers.IO) {
        DoodleSaveCoroutine()
    }
}
