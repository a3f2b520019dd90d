/*
 * Refreshes the select-clip screen after a select-all. It warns about memory on large lists, shows
 * the content panes when real items exist, and gives the bottom adapter the repository items
 * without header and footer entries. It then updates the counts, closes the edit fragment and
 * warns when the list holds exactly 200 items.
 */
package com.prisario.videoeditor.activity

import android.view.View
import com.prisario.videoeditor.databinding.ActivitySelectClipBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import toast.ToastUtils

private suspend fun SelectClipActivity.selectAllUpdateCoroutine() {
    // Large selections may run out of memory unless in clip mode 2
    if (MediaDataRepository.getDataOperate()!!.size > 60 && clipMode != 2) {
        ToastUtils.show(this, photo.video.maker.music.slideshow.R.string.out_of_memory)
    }
    // Only items between header and footer count here: 5 items with 1 header and 1 footer leaves
    // 3, so the panes are shown. Nothing is hidden on zero.
    if (MediaDataRepository.getDataOperate()!!.size - getHeaderCount() - getFooterCount() > 0) {
        (binding as ActivitySelectClipBinding).contentLayout.visibility = View.VISIBLE
        ((binding as ActivitySelectClipBinding)).emptyView.visibility = View.INVISIBLE
        ((binding as ActivitySelectClipBinding)).bottomLayout.visibility = View.VISIBLE
    }
    if (getHeaderCount() > 0 || getFooterCount() > 0) {
        // subList(header, size - footer) gives the middle: size 10, 2 headers and 1 footer covers
        // indexes 2 to 8.
        bottomAdapter!!.setItems(
            MediaDataRepository.getDataOperate()!!.subList(
                getHeaderCount(), MediaDataRepository.getDataOperate()!!.size - getFooterCount()
            )
        )
    } else {
        bottomAdapter!!.setItems(MediaDataRepository.getDataOperate())
    }
    updateAdapterState(
        bottomAdapter!!.getSelectedCount(),
        bottomAdapter!!.getVisibleCount()
    )
    getEditFragment()!!.onDismiss()
    getEditFragment()!!.onClose()
    refreshState()
    // The test is == 200, so a list that is already larger shows no toast.
    if (MediaDataRepository.getDataOperate()!!.size == 200) {
        ToastUtils.show(this, photo.video.maker.music.slideshow.R.string.not_add_more_photo)
    }
}
