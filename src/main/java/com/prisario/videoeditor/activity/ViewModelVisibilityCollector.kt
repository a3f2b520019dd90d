/*
 * Handles each view-model visibility flag. It calls Analytics.record, unhides the preview, and
 * refreshes audio when the flag is true. It then waits 200 ms and launches a save in the
 * activity's lifecycle scope.
 */
package com.prisario.videoeditor.activity

import media.view.Analytics
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ViewModelVisibilityCollector(
    private val scope: CoroutineScope,
    private val activity: EditorActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(isVisible: Boolean) {
        Analytics.record()
        if (activity.binding.mediaPreview.visibility == View.INVISIBLE) {
            activity.binding.mediaPreview.visibility = View.VISIBLE
        }
        if (isVisible) {
            activity.refreshAudioAfterResult()
        }
        // Unlike the doodle collectors, this delay runs on every emission, so emit holds the
        // collector for 200 ms before the save starts.
        delay(200)
        // Persist the project state off the main thread
        activity.lifecycleScope.launch {
            activity.ViewModelObserverCoroutine()
        }
    }
}
