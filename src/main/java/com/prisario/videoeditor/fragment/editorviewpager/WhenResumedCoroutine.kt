/*
 * Signals the editor ViewModel to refresh once the fragment is resumed.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

internal class WhenResumedCoroutine(private val fragment: EditPhotoFragment) {

    suspend fun run() {
        // The withResumed block cannot suspend, so emit is launched in lifecycleScope.
        fragment.lifecycle.withResumed {
            fragment.lifecycleScope.launch { fragment.editorViewModel.refreshEvent.emit(true) }
        }
    }
}
