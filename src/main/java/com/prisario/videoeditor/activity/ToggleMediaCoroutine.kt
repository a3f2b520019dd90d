/*
 * Adds the entity to MediaDataRepository, or copies it if it is already there, and then marks the
 * current page as selected.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

/**
 * Chooses between the copy task and the add task by whether the entity is already in the
 * repository.
 */
private suspend fun toggleMedia(entity: MediaEntity, activity: PreviewPhotoActivity) {
    // Any index above -1 means the entity was found.
    val index = MediaDataRepository.getInstance().indexOfMediaEntity(entity)
    if (index > -1) {
        // The task is constructed on Dispatchers.Default, and the coroutine resumes before the UI
        // updates below.
        withContext(Dispatchers.Default) {
            CopyMediaTask(index, activity)
        }
    } else {
        withContext(Dispatchers.Default) {
            AddMediaTask(entity, activity)
        }
    }
    // Stores dataOperate size − end size − 1 − origin size. For example, 10 − 2 − 1 − 3 = 4. The
    // `!!` throws if dataOperate is null.
    activity.adapter.selectedPositions[activity.currentIndex] =
        MediaDataRepository.getInstance().dataOperate!!.size -
            PreviewPhotoActivity.getEndSizeOf(activity) - 1 -
            PreviewPhotoActivity.getOriginSizeOf(activity)
    activity.binding.selectButton.isSelected = true
    activity.binding.selectButton.setImageResource(R.drawable.vector_drawable_menu_selected)
}
