/*
 * Asks the shared media repository to clear the theme, then passes the returned media items to the
 * preview together with the repository's current widget and audio lists.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository

class ClearThemeLambda(
    private val isRecreate: Boolean,
    private val activity: EditorActivity
) {

    suspend operator fun invoke() {
        val mediaItems = MediaDataRepository.getInstance().clearThemeNone(isRecreate)
        // The trailing lambda passed to updateData is empty, so no follow-up work is attached.
        activity.binding.mediaPreview.updateData(
            mediaItems,
            MediaDataRepository.getInstance().getWidgetMimaps(),
            MediaDataRepository.getInstance().getAudioList()
        ) {}
    }
}
