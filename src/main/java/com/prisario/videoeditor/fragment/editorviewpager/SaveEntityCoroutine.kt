/*
 * Replaces the media at the given position in the shared media repository with the given entity.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.replacePhoto

internal suspend fun saveEntityCoroutine(position: Int, entity: MediaEntity) {
    replacePhoto(MediaDataRepository, position, entity)
}
