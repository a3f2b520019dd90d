/*
 * Refreshes subtitles, emits true on the seeking flow, then switches to the main dispatcher to run
 * BackPressAction.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowLoadingAction(private val fragment: EditSubTitleFragment) {
  suspend operator fun invoke() {
    fragment.refreshSubtitles()
    fragment.viewModel?.seekingFlow?.emit(true)
    withContext(Dispatchers.Main) { BackPressAction(fragment).invoke() }
  }
}
