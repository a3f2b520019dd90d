/*
 * Scrolls the bottom list to its last item and swaps the add-clip tip for the list and the drag
 * tip.
 */
package com.prisario.videoeditor.activity.videotrim

import android.view.View

internal class ScrollToLastItemRunnable(private val activity: VideoTrimActivity) : Runnable {
    override fun run() {
        // An empty adapter returns early and leaves the views untouched.
        if (VideoTrimActivity.getBottomAdapter(activity)!!.itemCount < 1) return
        // For example, three items scroll to position 2.
        activity.binding.recycler.smoothScrollToPosition(VideoTrimActivity.getBottomAdapter(activity)!!.itemCount - 1)
        activity.binding.addClipTip.visibility = View.INVISIBLE
        activity.binding.recycler.visibility = View.VISIBLE
        activity.binding.dragTip.visibility = View.VISIBLE
        // Next is enabled only while the adapter's media list is non-empty.
        activity.binding.buttonNext.isEnabled = VideoTrimActivity.getBottomAdapter(activity)!!.getMediaList().size > 0
        VideoTrimActivity.getBottomAdapter(activity)!!.notifyDataSetChanged()
    }
}
