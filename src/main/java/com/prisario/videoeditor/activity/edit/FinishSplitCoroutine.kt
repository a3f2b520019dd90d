/*
 * Completes a clip split. It stores both trimmed paths and records each piece in the repository.
 * Each piece then goes through the activity's edit processing. The second piece is inserted right
 * after the current clip before the preview is updated, and the clip list is refreshed on the main
 * thread.
 */
package com.prisario.videoeditor.activity.edit

import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditClipActivity.finishSplit(originVideo: VideoMediaItem, originTrimVideoPath: String?, secondVideo: MediaItem, secondTrimVideoPath: String?, activity: EditClipActivity) {
    originVideo.id = -1
    originVideo.trimPath = originTrimVideoPath
    secondVideo.trimPath = secondTrimVideoPath
    MediaDataRepository.updateOriginTrimVideo(originVideo)
    MediaDataRepository.updateOriginTrimVideo(secondVideo)
    activity.processEditedItem(originVideo)
    activity.processEditedItem(secondVideo)
    val currentIndex = activity.getCurrentIndex()
    val operateItems = activity.getOperateItems()
    val nextIndex = currentIndex + 1
    // With 3 items and a current index of 2, nextIndex 3 equals the size, so the clip is appended;
    // otherwise it lands at nextIndex and later clips shift right.
    if (nextIndex == operateItems.size) {
        operateItems.add(secondVideo)
    } else {
        operateItems.add(nextIndex, secondVideo)
    }
    activity.binding.previewView.updateMediaList(activity.getOperateItems())
    withContext(Dispatchers.Main) {
        refreshClipList(activity)
    }
}
