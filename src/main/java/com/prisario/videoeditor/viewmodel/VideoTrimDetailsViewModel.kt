/*
 * Streams thumbnail bitmaps for trimming clips into one replayed shared flow. The bitmaps are
 * produced on the IO dispatcher and collected in the view model's scope.
 */
package com.prisario.videoeditor.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisario.mediasdk.module.entity.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timeline.TimelineThumbnails
import media.view.MediaViewUtil

class VideoTrimDetailsViewModel : ViewModel() {

    /**
     * replay = 1 gives late collectors the latest list. Both loaders emit here, so whichever emits
     * last wins.
     */
    val bitmaps = MutableSharedFlow<List<Bitmap>>(replay = 1)

    /**
     * Each call starts a new collection and does not cancel earlier ones, so overlapping loads can
     * interleave their emissions.
     */
    fun loadBitmap(mediaList: List<MediaItem>, index: Int) {
        viewModelScope.launch {
            MediaViewUtil.loadThumbnails(
                mediaList = mediaList,
                index = index,
                isLarge = false,
                presetTimelineThumbnails = TimelineThumbnails.instance.get(),
            ).flowOn(Dispatchers.IO).collect {
                bitmaps.emit(it)
            }
        }
    }

    /** The timeline's thumbnails of the clips, spread over their total [duration] in ms. */
    fun loadBitmaps(mediaList: List<MediaItem>, duration: Long) {
        viewModelScope.launch {
            // The total duration is narrowed to Int, and the frame count is capped at the
            // timeline's maximum.
            MediaViewUtil.videoTrimFrameFlow(mediaList, duration.toInt(), true, TimelineThumbnails.getMaxCount())
                .flowOn(Dispatchers.IO).collect {
                    bitmaps.emit(it)
                }
        }
    }
}
