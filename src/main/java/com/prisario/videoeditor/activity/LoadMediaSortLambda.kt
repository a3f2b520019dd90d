/*
 * Sorts media in the activity's LoadMediaViewModel by the activity's current sortType.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel

class LoadMediaSortLambda(private val activity: SelectClipActivity) {
    suspend fun run() {
        (activity.viewModel as LoadMediaViewModel).sortMedia(activity.sortType!!)
    }
}
