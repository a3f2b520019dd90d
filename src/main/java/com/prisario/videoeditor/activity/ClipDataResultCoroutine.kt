/*
 * Resolves every item of a picked ClipData into a MediaEntity concurrently, keeps the non-null
 * results in pick order, then either applies them all or replaces one clip with the first. The
 * loading dialog appears only when collecting takes longer than one second, and it is dismissed
 * after waiting in both cases.
 */
package com.prisario.videoeditor.activity

import android.content.ClipData
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ContentUriResolver
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

internal suspend fun SelectClipActivity.collectClipData(clipBean: ClipData) {
    coroutineScope {
        val uris = ArrayList<MediaEntity>()
        val activity = this@collectClipData
        // One deferred per item, held in index order so that awaiting them later keeps the order
        // of the selection.
        val entityDeferredList = ArrayList<Deferred<MediaEntity?>>(clipBean.itemCount)
        for (index in 0 until clipBean.itemCount) {
            entityDeferredList.add(async {
                val uri = clipBean.getItemAt(index).uri
                val beanImport = ContentUriResolver.resolve(activity, uri)
                // An entity whose size string is "0" shows a toast and is dropped; a null from
                // resolve is also returned as null, and the collector skips both.
                if ("0" == beanImport?.size) {
                    ToastUtils.show(activity, R.string.file_not_exist)
                    return@async null
                }
                beanImport
            })
        }
        val collectDeferred = async {
            // The deferreds are awaited in list order, so uris keeps the pick order even though
            // the items resolve in parallel.
            entityDeferredList.forEach { entityDeferred ->
                val mediaEntity = entityDeferred.await()
                if (mediaEntity != null) {
                    uris.add(mediaEntity)
                }
            }
            return@async uris
        }
        // 1 秒内未加载完成时显示加载框并继续等待
        val fastSelect = withTimeoutOrNull(1000L) {
            collectDeferred.await()
        }
        val entityList = fastSelect ?: run {
            showLoading("")
            collectDeferred.await()
        }
        dismissLoading()
        if (entityList.isNotEmpty()) {
            if (mode != "mode_replace") {
                showLoading("")
                withContext(Dispatchers.IO) {
                    applyClips(entityList)
                }
            } else {
                // Replace mode uses only the first entity with an empty location array; any other
                // picked entities are ignored.
                replaceClip(entityList.first(), intArrayOf())
            }
        }
    }
}
