/*
 * Appends the added item to the bottom adapter and refreshes the selected count from the adapter's
 * new size. It then runs any follow-up.
 */
package com.prisario.videoeditor.activity.videotrim

import com.prisario.mediasdk.module.entity.MediaItem

internal class AddMediaItemContinuation(
    private val activity: VideoTrimActivity,
    private val item: MediaItem,
    private val runnable: Runnable?
) {
    fun run() {
        VideoTrimActivity.getBottomAdapter(activity)!!.addItem(item)
        VideoTrimActivity.updateSelectedCount(activity, VideoTrimActivity.getBottomAdapter(activity)!!.itemCount)
        // A null runnable is skipped.
        runnable?.run()
    }
}
