/*
 * Copies each emitted cut music item into SingleMusicActivity. A null emission also sets its
 * musicRemoved flag, which this class never resets.
 */
package com.prisario.videoeditor.activity.edit

import com.prisario.videoeditor.entity.CutMusicItem
import kotlinx.coroutines.flow.FlowCollector

internal class CutMusicCollector(
    private val activity: SingleMusicActivity
) : FlowCollector<CutMusicItem?> {

    override suspend fun emit(value: CutMusicItem?) {
        activity.cutMusic = value
        if (value == null) {
            activity.musicRemoved = true
        }
    }

}
