/*
 * Reports a theme's download state by passing the holder's state key and its failed and cached
 * paths to DownloadManager.getState.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.activity.ThemePreviewActivity.MediaViewHolder
import download.DownloadManager

class ThemeCheckStateCoroutine(
  private val holder: MediaViewHolder.ThemeHolder,
) {
  suspend fun run(): Int {
    return DownloadManager.getState(
      holder.stateKey,
      holder.failedPaths,
      holder.cachedPaths
    )
  }
}
