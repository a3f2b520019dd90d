/*
 * Reacts to each doodle visibility flag. It always makes the preview visible, reloads the doodles
 * into it when the flag is true, and then launches a save.
 */
package com.prisario.videoeditor.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DoodleRefreshCollector(private val activity: EditorActivity) : FlowCollector<Boolean> {

    override suspend fun emit(isVisible: Boolean) {
        // The preview is unhidden on every emission, whatever the flag says.
        if (activity.binding.mediaPreview.visibility == View.INVISIBLE) {
            activity.binding.mediaPreview.visibility = View.VISIBLE
        }
        if (isVisible) {
            // Waits 200 ms before preparing and loading. prepareDoodles(0) runs before setDoodles
            // is given the repository's full doodle list.
            delay(200)
            activity.binding.mediaPreview.prepareDoodles(0)
            activity.binding.mediaPreview.setDoodles(
                MediaDataRepository.getInstance().allDoodle,
                true
            )
        }
        // The save runs as a separate coroutine in the activity's lifecycle scope, so emit returns
        // without waiting for it.
        activity.lifecycleScope.launch {
            activity.DoodleObserverCoroutine()
        }
    }
}
