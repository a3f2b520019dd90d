/*
 * Updates the visibility and count right away, but clears the bottom list later through a runnable
 * posted on the given view.
 */
package com.prisario.videoeditor.activity.videotrim

import android.view.View

/**
 * 显示添加提示，隐藏列表与拖拽提示，选中数归零，并在视图下一帧清空底部列表。
 */
suspend fun VideoTrimActivity.showProgressTask(view: View) {
    binding.addClipTip.visibility = View.VISIBLE
    binding.recycler.visibility = View.INVISIBLE
    binding.dragTip.visibility = View.INVISIBLE
    updateSelectedCount(0)

    // resetBottomList runs from the view's message queue, after the current work.
    view.post { resetBottomList() }
}

/** 禁用下一步按钮并清空底部选中列表。 */
private fun VideoTrimActivity.resetBottomList() {
    binding.buttonNext.isEnabled = false
    // bottomAdapter must be set by then, or !! throws.
    bottomAdapter!!.clear()
    bottomAdapter!!.notifyDataSetChanged()
}
