/*
 * Builds timeline thumbnail segments for a list of media items and exposes one-shot editor UI
 * events. initThumbnails copies the list, cancels any earlier load and starts a coroutine in
 * viewModelScope. For long timelines it first posts placeholder segments that reuse a single
 * bitmap, then posts full segments with per-item thumbnails to thumbnailsLiveData. The shared
 * flows carry editor state and events between screens.
 */
package com.prisario.videoeditor.model.viewmodel

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.videoeditor.entity.CutMusicItem
import com.prisario.videoeditor.view.recyclerview.EditPreviewViewSeekBar.SegmentEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import media.view.BitmapLoader
import media.view.CollectionUtils
import media.MediaConstants
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class EditorViewModel : ViewModel() {

    /**
     * These shared flows have no replay, so a value emitted while nothing is collecting is lost
     * rather than kept for a later collector.
     */
    val loadingFlow = MutableSharedFlow<Boolean>()

    val playingFlow = MutableSharedFlow<Boolean>()

    val refreshEvent = MutableSharedFlow<Boolean>()

    val seekingFlow = MutableSharedFlow<Boolean>()

    val fontLauncherFlow = MutableSharedFlow<Unit>()

    val fontFlow = MutableSharedFlow<FontEntity>()

    val exportingFlow = MutableSharedFlow<Boolean>()

    val progressFlow = MutableSharedFlow<Int>()

    val cutMusicFlow = MutableSharedFlow<CutMusicItem?>()

    val stickerSavedFlow = MutableSharedFlow<Boolean>()

    val thumbnailsLiveData = MutableLiveData<List<SegmentEntity>>()

    /**
     * Holds the current thumbnail load so a new initThumbnails call can cancel it, and only the
     * newest list reaches thumbnailsLiveData.
     */
    private var thumbnailJob: Job? = null

    // Posts placeholder segments that all show the first item's thumbnail
    private suspend fun loadInitThumb(mediaList: List<MediaItem>, totalDuration: Long) {
        withContext(Dispatchers.IO) {
            // An empty list posts nothing, and the full load in loadThumbnail still runs
            // afterwards.
            if (CollectionUtils.isEmpty(mediaList)) return@withContext
            val segments = ArrayList<SegmentEntity>()
            var bitmap: Bitmap? = null
            val first = mediaList[0]
            if (first.isImage) {
                // Images reuse the weakly cached thumbnail and only compress the source bitmap
                // when the cache was cleared.
                bitmap = first.thumCache?.get()
                if (bitmap == null) {
                    bitmap = BitmapLoader.compressBitmap(first.bitmap, 100)
                    first.thumCache = WeakReference(bitmap)
                }
                bitmap = first.thumCache.get()
            } else {
                // Any item that is not an image is treated as a video, and its thumbnail map's
                // entry 0 is tried first.
                val videoMediaItem = first as VideoMediaItem
                bitmap = videoMediaItem.thumbnails?.get(0)
                if (bitmap == null) {
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(videoMediaItem.finalPath)
                        // getFrameAtTime takes microseconds, so this grabs the frame at one
                        // second.
                        bitmap = BitmapLoader.scaleBitmap(mmr.getFrameAtTime(1000000L), 100, 100, true)
                    } catch (ignored: Exception) {
                    } finally {
                        mmr.release()
                    }
                }
            }
            // If no bitmap could be made, for example because the retriever threw, no placeholder
            // is posted.
            if (bitmap == null) return@withContext
            mediaList.forEachIndexed { index, it ->
                if (this.isActive) {
                    val segment = SegmentEntity().apply {
                        this.duration = it.duration
                        // Images get the whole timeline length as their limit, while videos are
                        // limited by their own vmtDuration.
                        this.maxDuration = if (it.isImage) totalDuration else it.vmtDuration
                        this.index = index
                        this.mediaType = it.mediaType
                        this.bitmap = bitmap
                        this.mediaType = MediaType.PHOTO
                        if (it.isVideo) {
                            // A video shorter than THUMB_INTERVAL divides to 0 and is raised to 1,
                            // so it still gets thumbnail entries.
                            var count = (it.vmtDuration / MediaConstants.THUMB_INTERVAL).toInt()
                            if (count == 0) {
                                count = 1
                            }
                            // Every entry points at the same first-item bitmap, so the strip is
                            // filled before real frames exist.
                            val hashMap = HashMap<Int, Bitmap?>(count)
                            (0..count).forEach { i ->
                                hashMap[i] = bitmap
                            }
                            this.bitmaps = hashMap
                        }
                    }
                    segments.add(segment)
                }
            }
            if (this.isActive) {
                thumbnailsLiveData.postValue(segments)
            }
        }
    }

    /**
     * Builds one segment per item with real thumbnails, appends them to the caller's list and
     * posts it unless the coroutine was cancelled.
     */
    private suspend fun loadThumbnail(mediaList: List<MediaItem>, segments: MutableList<SegmentEntity>) {
        withContext(Dispatchers.Default) {
            mediaList.forEachIndexed { index, it ->
                val segment = SegmentEntity().apply {
                    this.duration = it.duration
                    // Unlike the placeholder pass, an image's limit here is its own duration.
                    this.maxDuration = if (it.isImage) this.duration else it.vmtDuration
                    this.index = index
                    this.mediaType = it.mediaType
                    if (it.mediaType == MediaType.PHOTO) {
                        this.bitmap = it.thumCache?.get()
                        if (this.bitmap == null) {
                            this.bitmap = BitmapLoader.compressBitmap(it.bitmap, 100)
                            it.thumCache = WeakReference(this.bitmap)
                        }
                    }
                    if (it.mediaType == MediaType.VIDEO) {
                        val item = it as VideoMediaItem
                        // Thumbnails already on the item are reused, and extraction runs only when
                        // the map is empty.
                        this.bitmaps = item.thumbnails
                        if (CollectionUtils.isEmpty(this.bitmaps)) {
                            val hashMap = HashMap<Int, Bitmap?>()
                            val mediaMetadataRetriever = MediaMetadataRetriever()
                            try {
                                mediaMetadataRetriever.setDataSource(item.finalPath)
                                var count = (item.vmtDuration / MediaConstants.THUMB_INTERVAL).toInt()
                                if (count == 0) {
                                    count = 1
                                }
                                for (frameIndex in 0 until count) {
                                    // Frame i is taken at i × THUMB_INTERVAL; the result is
                                    // multiplied by 1000 below to convert to microseconds. With
                                    // count 3, frames come from 0, 1 and 2 intervals.
                                    val timeMs = (frameIndex * MediaConstants.THUMB_INTERVAL).toLong()
                                    hashMap[frameIndex] = BitmapLoader.scaleBitmap(mediaMetadataRetriever.getFrameAtTime(timeMs * 1000), 100, 100, true)
                                }
                                // The map is stored on the item only after every frame succeeded.
                                // If an exception occurs, the item keeps its old map, and later
                                // calls retry the extraction.
                                item.thumbnails = hashMap
                                this.bitmaps = item.thumbnails
                            } catch (ignored: Exception) {
                            } finally {
                                mediaMetadataRetriever.release()
                            }
                        }
                    }
                    // Flag set when the next item starts with a transition
                    if (index != mediaList.size - 1) {
                        this.isMuted = !(mediaList[index + 1].transitionFilter == null ||
                                mediaList[index + 1].transitionFilter.transitionType == TransitionType.NONE)
                    }
                }
                segments.add(segment)
            }
            // A cancelled load skips posting, so an older list cannot overwrite a newer one.
            if (isActive) thumbnailsLiveData.postValue(segments)
        }
    }

    fun emitFontLauncher() {
        // The emit runs in its own coroutine, so the caller never waits on collectors.
        viewModelScope.launch(Dispatchers.Default) {
            fontLauncherFlow.emit(Unit)
        }
    }

    fun initThumbnails(mediaList: List<MediaItem>, loadInitial: Boolean) {
        // This list starts empty and is filled only by loadThumbnail.
        val segments = ArrayList<SegmentEntity>()
        // Working on a copy keeps later changes to the caller's list from affecting this load.
        val mediaItems = ArrayList(mediaList)
        thumbnailJob?.cancel()
        thumbnailJob = viewModelScope.launch {
            val totalDuration = mediaItems.sumOf { it.duration }
            // The placeholder pass runs only when requested and the summed duration exceeds 10000,
            // so short timelines go straight to the full load.
            if (totalDuration > 10000 && loadInitial) {
                loadInitThumb(mediaItems, totalDuration)
            }
            loadThumbnail(mediaItems, segments)
        }
    }
}
