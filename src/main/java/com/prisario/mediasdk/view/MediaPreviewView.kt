package com.prisario.mediasdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.module.playControl.PlaybackRenderer
import com.prisario.mediasdk.module.playControl.PlayerController
import com.prisario.mediasdk.module.playControl.RenderCallback

/**
 * Stand-in for the project's GL preview surface (a renderer: GL has no context under Robolectric).
 * It draws nothing; it keeps the project (items, doodles, MediaConfig) and plays its timeline with
 * a PlayerController: play, pause, seek, the current position and total time, and the
 * MediaPreviewCallback / MediaPreviewChangeCallback reports (progress, item changes, the end).
 */
open class MediaPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RenderCallback {

    /** What the host screen hears of playback. */
    interface MediaPreviewCallback {
        fun start() {}
        fun progress(progress: Int) {}
        fun onFinish() {}
        fun onPause() {}
        fun onPrepared() {}
        fun onPlayStarted() {}
        fun onPlayPaused() {}
        fun onPlayStop() {}
        fun onPlaybackStopped() {}
        fun seekTo(position: Int) {}
    }

    /** Told when playback moves on to another item. */
    interface MediaPreviewChangeCallback {
        fun onChange(index: Int) {}
        fun onPlaybackItemChanged(i: Int) {}
    }

    private val player = PlayerController()
    private var callback: MediaPreviewCallback? = null
    private var changeCallback: MediaPreviewChangeCallback? = null
    private var items: List<MediaItem> = emptyList()
    private var doodles: List<DoodleItem> = emptyList()
    var mediaConfig: MediaConfig = MediaConfig()

    private val renderer = object : PlaybackRenderer {
        override fun seekToIndex(currentIndex: Int, time: Int, playerSeek: Boolean) {
            changeCallback?.onChange(currentIndex)
            changeCallback?.onPlaybackItemChanged(currentIndex)
        }
    }

    init {
        player.attach(renderer, this)
    }

    val totalTime: Int get() = player.getTotalDuration().toInt()

    val curPosition: Int get() = player.getPlayPosition()

    fun getCallback(): MediaPreviewCallback? = callback

    fun setMediaPreviewCallback(callback: MediaPreviewCallback?) {
        this.callback = callback
        if (callback is MediaPreviewChangeCallback) changeCallback = callback
    }

    fun setDataSource(items: List<MediaItem>, doodles: List<DoodleItem>, config: MediaConfig) {
        this.items = items
        this.doodles = doodles
        mediaConfig = config
        player.setDataSource(items, config)
        callback?.onPrepared()
    }

    fun setData(items: List<MediaItem>, config: MediaConfig) = setDataSource(items, emptyList(), config)

    fun setData(items: List<MediaItem>, doodles: List<DoodleItem>, config: MediaConfig) =
        setDataSource(items, doodles, config)

    fun isPlaying(): Boolean = player.isPlaying()

    fun play() {
        player.setPlay(true)
        callback?.start()
        callback?.onPlayStarted()
    }

    fun resume() = play()

    fun pause() {
        if (!player.isPlaying()) return
        player.pause()
        callback?.onPause()
        callback?.onPlayPaused()
    }

    fun stop() {
        player.stopPlayback()
        callback?.onPlayStop()
    }

    /** Moves to [position] ms on the timeline. */
    fun seekTo(position: Int) {
        val index = player.indexAt(position.toLong())
        player.seekWithTriple(Pair(index, (position - player.startOf(index)).toInt()), Triple(true, false, false), {})
    }

    override fun requestRender() {
        invalidate()
    }

    fun updateFrame() {
        invalidate()
    }

    fun release() {
        player.onDestroy()
    }

    override fun onProgress(position: Int) {
        callback?.progress(position)
    }

    override fun onFinish() {
        callback?.onFinish()
    }
}
