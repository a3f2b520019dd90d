/*
 * Writes each integer the flow emits into SingleMusicActivity's removeOriginMusic field.
 */
package com.prisario.videoeditor.activity.edit

import kotlinx.coroutines.flow.FlowCollector

internal class MusicTypeCollector(
    private val activity: SingleMusicActivity
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        activity.removeOriginMusic = value
    }

}
