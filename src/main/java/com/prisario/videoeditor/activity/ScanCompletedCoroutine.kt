/*
 * Loads the entity for a just-scanned uri on the IO dispatcher, using the same one-second delayed
 * loading dialog. It then adds the entity to the view model or switches the media list to its
 * bucket, and refreshes the clips and bucket selection. Last, it applies the clip from the screen
 * centre and clears pendingCapture.
 */
package com.prisario.videoeditor.activity

import android.net.Uri
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun SelectClipActivity.scanCompleted(uri: Uri) {
    coroutineScope {
        // The load runs on IO, so the timed await below only suspends the caller and does not
        // block it.
        val entityDeferred = async(Dispatchers.IO) {
            loadScannedMediaEntity(uri)
        }
        // 1 秒内未加载完成时显示加载框并继续等待
        val fastSelect = withTimeoutOrNull(1000L) {
            entityDeferred.await()
        }
        val mediaEntity = fastSelect ?: run {
            showLoading("")
            entityDeferred.await()
        }
        dismissLoading()
        val viewModel = this@scanCompleted.viewModel as LoadMediaViewModel
        if (currentBucketId == mediaEntity.bucketId || viewModel.type == 10) {
            // 当前目录即为媒体所在目录，或类型为 10 时，直接添加
            viewModel.addEntity(mediaEntity)
            editActionListener?.onSave()
        } else {
            // 切换到选中的目录
            MediaListModel.getInstance().selectBucket(mediaEntity.bucketId, false)
        }
        // Runs in both branches, so the current clips are published again even when only the
        // bucket changed.
        viewModel.updateClips(viewModel.clips)
        bucketHelper?.select(mediaEntity.bucketId)
        // The screen centre is the origin of the apply; for example, a 1080x2340 screen gives
        // (540, 1170).
        val location = intArrayOf(
            ScreenUtil.getScreenWidth(this@scanCompleted) / 2,
            ScreenUtil.getScreenHeight(this@scanCompleted) / 2
        )
        applyClip(mediaEntity, location)
        pendingCapture = null
    }
}
