/*
 * Stores each emitted show type on the activity, updates the view model, and re-sorts media on the
 * IO dispatcher while a loading indicator is shown. After sorting returns, the media fragment
 * switches to the matching page and saves, and then loading is hidden.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.entity.MediaShowType
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

 class ShowTypeCollector(private val activity: SelectClipActivity): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onShowTypeSelected(value)
    }
   private suspend fun onShowTypeSelected(showType: Int) {
        activity.showType = showType
        (activity.viewModel as LoadMediaViewModel).updateShowType( MediaShowType.valueOf(activity.showType));
        activity.showLoading("");
        withContext(Dispatchers.IO) {
            LoadMediaSortLambda(activity).run()
        }
        activity.mediaFragment!!.onPageSelected(showType)
        activity.mediaFragment!!.onSave()
        activity.hideLoading()
    }
}
