/*
 * Maps the selected tab position to the video volume.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.flow.FlowCollector

class TabSelectCollector(private val activity: EditorActivity) : FlowCollector<Int> {

    override suspend fun emit(position: Int) {
        // Position 0 mutes the video and position 1 sets full volume. Any other position leaves
        // the volume unchanged.
        if (position == 0) {
            activity.setVideoVolumeZero()
        }
        if (position == 1) {
            activity.setVideoVolumeFull()
        }
    }
}
