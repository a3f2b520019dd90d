/*
 * Reloads media data of the given type. If a folder with a bucketId other than -1 is selected, it
 * reloads that folder's media instead of refreshing the whole list.
 */
package com.prisario.videoeditor.model.viewmodel

suspend fun LoadMediaViewModel.folderReloadTask(mediaType: Int) {
    loadMediaData(mediaType)
    if (getCurrentFolder() != null && getCurrentFolder()!!.bucketId != -1) {
        val bucketId = getCurrentFolder()!!.bucketId
        // The bucketId is saved before the current folder is cleared.
        setCurrentFolder(null)
        loadFolderMedia(bucketId, getLoadMode(), false)
        return
    }
    updateMediaList()
}
