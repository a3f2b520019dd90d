/*
 * Stores the holder's theme name as a favorite; a null theme throws.
 */
package com.prisario.videoeditor.activity

suspend fun ThemePreviewActivity.MediaViewHolder.ThemeHolder.saveFavoriteCoroutine(activity: ThemePreviewActivity) {
    activity.favoritePreference.saveFavorite(theme!!.name)
}
