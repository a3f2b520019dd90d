/*
 * Opens the trim screen for the selected item, and only when that item is a video. The video's
 * real size is read on the IO dispatcher while a loading indicator shows. If that size matches the
 * item's stored width and height, the current trim range is passed on. Otherwise the screen is
 * told not to show the original item. The result returns under request code 8.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.content.Intent
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.videoeditor.activity.edit.EditClipTrimActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun editClipTrimCoroutine(items: List<MediaItem>, fragment: EditPhotoFragment) {
    val pos = fragment.adapter.getSelectedPosition()
    val item = items[pos]
    if (item is VideoMediaItem) {
        val intent = Intent(fragment.requireContext(), EditClipTrimActivity::class.java)
        fragment.getEditorActivity().showLoading("")
        val originSize = withContext(Dispatchers.IO) {
            originSizeCoroutine(item)
        }
        fragment.getEditorActivity().dismissLoading()
        // The selection is read again after the suspension
        if (originSize[0] == item.width && originSize[1] == item.height) {
            val cutInterval = items[fragment.adapter.getSelectedPosition()].videoCutInterval
            // With no cut interval, the range runs from 0 to the item's full origin duration.
            intent.putExtra("edit_clip_video_trim_start", cutInterval?.getStartDuration() ?: 0)
            intent.putExtra("edit_clip_video_trim_end", cutInterval?.getEndDuration() ?: items[fragment.adapter.getSelectedPosition()].videoOriginDuration.toInt())
        } else {
            intent.putExtra("show_origin_item", false)
        }
        intent.putExtra("edit_clip_video_trim_path_id", items[fragment.adapter.getSelectedPosition()].equalId)
        fragment.startActivityForResult(intent, 8)
    }
}
