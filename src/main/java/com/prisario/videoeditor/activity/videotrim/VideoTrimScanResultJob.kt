/*
 * Resolves one media URI to a MediaEntity on the IO dispatcher, showing a loading dialog only if
 * that takes over a second. Depending on the current set, it then either switches bucket or adds
 * the entity and saves. Afterwards it refreshes the sets and folder popup, previews the entity and
 * clears the output URI.
 */
package com.prisario.videoeditor.activity.videotrim

import android.net.Uri
import android.util.Log

import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.ScreenUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class VideoTrimScanResultJob(
    private val uri: Uri,
    private val activity: VideoTrimActivity,
) {
    suspend fun execute(scope: CoroutineScope) {
        Log.d("TAKE_VIDEO", "vido===" + uri)
        val deferred = scope.async(Dispatchers.IO) {
            ContentUriResolver.queryMediaEntity(activity, uri)
        }
        // The loading dialog only shows if resolving takes longer than a second.
        val info = deferred.let { defer ->
            withTimeoutOrNull(1000L) {
                VideoTrimMediaEntityAwaiter(defer).await()
            } ?: run {
                activity.showLoading("")
                defer.await()
            }
        }
        activity.dismissLoading()
        if (info != null) {
            Log.d("TAKE_VIDEO", "vido===$uri, info====$info")
        }
        if (info == null) return
        // Both conditions must hold to switch: selected set 3, entity bucket 7 and current set 5
        // select bucket 7; with current set 10 the entity is always added.
        if (activity.getSelectedMediaSetId() != info!!.bucketId && activity.viewModel.getCurrentSetId() != 10) {
            MediaListModel.getInstance().selectBucket(info.bucketId, false)
        } else {
            activity.viewModel.addMediaEntity(info)
            activity.getVideoFragment()!!.onSave()
        }
        activity.viewModel.setMediaSets(activity.viewModel.getMediaSets())
        activity.getFolderPopup()?.updateSelectedBucket(info.bucketId)
        activity.runOnUiThread {
            // The preview is anchored at the screen centre, e.g. 540,960 on a 1080x1920 screen.
            activity.showTrimPreview(
                info,
                intArrayOf(ScreenUtil.getScreenWidth(activity) / 2, ScreenUtil.getScreenHeight(activity) / 2),
            )
        }
        activity.setOutputUri(null)
    }
}
