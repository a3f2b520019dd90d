/*
 * Refreshes subtitles, signals seeking, then runs DismissSaveDialogAction on the main dispatcher.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveDialogAction(private val fragment: EditSubTitleFragment) {
  suspend operator fun invoke() {
    fragment.refreshSubtitles()
    // The null-safe calls skip the emit when viewModel or seekingFlow is null.
    fragment.viewModel?.seekingFlow?.emit(true)
    withContext(Dispatchers.Main) { DismissSaveDialogAction(fragment).invoke() }
  }
}
