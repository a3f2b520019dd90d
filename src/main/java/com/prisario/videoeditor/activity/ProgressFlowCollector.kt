/*
 * Sets the holder's progress bar from the player's position on each tick.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.flow.FlowCollector

class ProgressFlowCollector(
    private val holder: ThemePreviewActivity.MediaViewHolder.ThemeHolder,
    private val activity: ThemePreviewActivity
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        updateProgress(value)
    }

    suspend fun updateProgress(value: Unit) {
        // Multiplying before dividing keeps integer precision: 2500 of 10000 ms gives 25, and no
        // player gives 0.
        holder.binding.progressBar.progress =
            activity.player?.let { (it.currentPosition * 100 / it.duration).toInt() } ?: 0
    }
}
