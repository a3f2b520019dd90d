/*
 * Sets the sort order from the given index and reloads media in that order on the IO dispatcher,
 * then tells the edit listener to save and leaves select mode.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaSortType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SelectClipActivity.sortMedia(index: Int) {
    sortType = MediaSortType.getSortType(index)
    withContext(Dispatchers.IO) {
        viewModel.loadSortedMedia(sortType!!)
    }
    editActionListener!!.onSave()
    exitSelectMode()
}
