/*
 * Turns every item of a multi-item ClipData into a MediaEntity in parallel, gathers the non-null
 * results in item order, and hands them to the activity, showing a loading dialog only for slow
 * parses.
 */
package com.prisario.videoeditor.activity.videotrim

import android.content.ClipData

import androidx.lifecycle.lifecycleScope

import com.prisario.videoeditor.entity.MediaEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class VideoTrimClipDataHandler(
    private val clipData: ClipData,
    private val activity: VideoTrimActivity,
) {
    suspend fun execute(scope: CoroutineScope) {
        val parseList = ArrayList<kotlinx.coroutines.Deferred<MediaEntity?>>(clipData.itemCount)
        for (i in 0 until clipData.itemCount) {
            val d = scope.async {
                VideoTrimClipLoader(activity, clipData, i).load()
            }
            parseList.add(d)
        }
        // A timeout cancels only the wait inside withTimeoutOrNull, not this job, so the fallback
        // await below resumes the same parse.
        val parseListTotal = scope.async {
            VideoTrimEntityCollector(parseList).collect()
        }
        // The loading dialog only shows if parsing takes longer than a second.
        val list = withTimeoutOrNull(1000L) {
            VideoTrimListAwaiter(parseListTotal).await()
        } ?: run {
            activity.showLoading("")
            parseListTotal.await()
        }
        activity.dismissLoading()
        if (list.isNotEmpty()) {
            activity.getFolderPopup()?.dismiss()
            val entities = list
            // Posting defers the add to the UI queue; the loading shown there is not dismissed in
            // this method.
            activity.binding.recycler.post {
                activity.showLoading("")
                activity.lifecycleScope.launch {
                    VideoTrimListDispatcher(activity, entities).execute()
                }
            }
        }
    }
}
