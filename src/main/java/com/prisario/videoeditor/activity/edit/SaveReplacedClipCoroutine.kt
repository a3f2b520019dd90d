/*
 * Swaps the given entity into the repository at the activity's current index, then marks the item
 * now at that index as selected.
 */
package com.prisario.videoeditor.activity.edit

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.replacePhoto

internal suspend fun EditClipActivity.saveReplacedClip(activity: EditClipActivity, entity: MediaEntity) {
    val currentIndex = activity.getCurrentIndex()
    replacePhoto(MediaDataRepository, currentIndex, entity)
    MediaDataRepository.dataOperate!![activity.getCurrentIndex()].isSelected = true
}
