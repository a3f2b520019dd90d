/*
 * Works like the immediate doodle collector but leaves the preview's visibility alone. A true flag
 * reloads the doodles after a short delay, and every emission launches the later save.
 */
package com.prisario.videoeditor.activity

import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DoodleRefreshLaterCollector(private val activity: EditorActivity) : FlowCollector<Boolean> {

    override suspend fun emit(isVisible: Boolean) {
        // A false flag skips the reload but still triggers the save below.
        if (isVisible) {
            delay(200)
            activity.binding.mediaPreview.prepareDoodles(0)
            activity.binding.mediaPreview.setDoodles(
                MediaDataRepository.getInstance().allDoodle,
                true
            )
        }
        activity.lifecycleScope.launch {
            activity.DoodleObserverLaterCoroutine()
        }
    }
}
