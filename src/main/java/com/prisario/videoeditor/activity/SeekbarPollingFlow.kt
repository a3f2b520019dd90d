/*
 * Polls every 40 ms for as long as its coroutine lives, emitting a tick only while the player is
 * playing.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun ThemePreviewActivity.seekbarPollingFlow(collector: FlowCollector<Unit>) {
    while (true) {
        if (player?.isPlaying == true) {
            collector.emit(Unit)
        }
        delay(40)
    }
}
