/*
 * Reloads media data of the given type, then refreshes the media list.
 */
package com.prisario.videoeditor.model.viewmodel

suspend fun LoadMediaViewModel.checkLoadDataTask(mediaType: Int) {
    loadMediaData(mediaType)
    updateMediaList()
}
