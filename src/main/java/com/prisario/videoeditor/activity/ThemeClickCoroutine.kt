/*
 * Toggles the stored favorite flag for the holder's theme name, and the theme must be non-null or
 * the !! throws.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.activity.ThemePreviewActivity.MediaViewHolder

class ThemeClickCoroutine(
  private val activity: ThemePreviewActivity,
  private val holder: MediaViewHolder.ThemeHolder,
) {
  suspend fun run() {
    activity.favoritePreference.toggleFavorite(holder.theme!!.name)
  }
}
