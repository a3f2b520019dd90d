/*
 * Handles a newly scanned URI. It resolves the URI to a media entity on the IO dispatcher, gives
 * it the default duration, and then either adds it to the list or switches buckets. It then
 * refreshes the view model and places the entity from the screen center. pendingScanUri is cleared
 * last.
 */
package com.prisario.videoeditor.activity

import android.net.Uri
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.ScreenUtil
import media.MediaConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 扫描完成后解析新媒体，加入列表并从屏幕中心放入。
 */
suspend fun handleScanCompleted(activity: SelectClipActivity, uri: Uri) {
    val entity = withContext(Dispatchers.IO) {
        loadMediaEntity(activity, uri)
    }
    entity.setDuration(MediaConstants.DEFAULT_DURATION.toLong())
    // If the entity is in another bucket and the media type is not 10, that bucket is selected
    // rather than adding the entity directly.
    if (activity.currentBucketId != entity.bucketId && (activity.viewModel as LoadMediaViewModel).mediaType() != 10) {
        MediaListModel.getInstance().selectBucket(entity.bucketId, true)
    } else {
        (activity.viewModel as LoadMediaViewModel).addEntity(entity)
        activity.currentEditListener()?.onSave()
    }
    val freshViewModel = activity.viewModel as LoadMediaViewModel
    freshViewModel.refresh(freshViewModel.currentFilter())
    activity.currentGalleryAdapter?.setSelectedBucket(entity.bucketId)
    val outPoint = intArrayOf(
        ScreenUtil.getScreenWidth(activity) / 2,
        ScreenUtil.getScreenHeight(activity) / 2
    )
    activity.currentEditListener()?.onDismiss()
    activity.placeEntity(entity, outPoint)
    activity.pendingScanUri = null
}
