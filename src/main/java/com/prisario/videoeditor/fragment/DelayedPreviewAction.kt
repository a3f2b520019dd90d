/*
 * Suspends the calling coroutine for 300 milliseconds and does nothing else.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.delay

private const val DELAY_MS_BEFORE_SEEK = 300L

internal class DelayedPreviewAction {
  suspend operator fun invoke() { delay(DELAY_MS_BEFORE_SEEK) }
}
