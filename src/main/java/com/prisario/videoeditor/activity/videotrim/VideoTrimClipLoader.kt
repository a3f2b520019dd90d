/*
 * Resolves one ClipData item's URI into a MediaEntity, dropping unresolved URIs silently and
 * rejecting entries with size "0" or id 0 with a toast, and reports each accepted pick to
 * Analytics.
 */
package com.prisario.videoeditor.activity.videotrim

import android.content.ClipData

import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ContentUriResolver

import media.view.Analytics

import photo.video.maker.music.slideshow.R

import toast.ToastUtils

class VideoTrimClipLoader(
    private val activity: VideoTrimActivity,
    private val clipData: ClipData,
    private val index: Int,
) {
    suspend fun load(): MediaEntity? {
        val entity = ContentUriResolver.queryMediaEntity(activity, clipData.getItemAt(index).uri) ?: return null
        // Either check alone rejects, e.g. id 12 with size "0".
        return if (entity.size == "0" || entity.id == 0) {
            ToastUtils.showToast(activity, R.string.file_not_exist)
            null
        } else {
            Analytics.onMediaPicked()
            entity
        }
    }
}
