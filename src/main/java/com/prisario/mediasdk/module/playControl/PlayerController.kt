/*
 * All timeline maths rest on lengthOf: startOf sums the lengths before an item and indexAt walks
 * the running sum, so both take time linear in the item count and run again on every tick. The
 * tick runnable reposts itself on the main handler while playing is true. pause clears the flag
 * and removes pending posts, and advance clears the flag at the end, which is how the loop stops.
 * Attach a renderer and callback before playing, since every report goes through those nullable
 * references. position and index are moved together by seeks and by advance.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.prisario.mediasdk.module.entity.MediaItem
import config.AppConfig
import media.MediaConstants

/**
 * The playback clock of a project. Its timeline is the items' final durations end to end; while
 * playing it steps one frame (AppConfig.FRAME_INTERVAL ms, times the speed) each frame time on the
 * main looper, has the host draw (RenderCallback.requestRender), reports the position, tells the
 * renderer when an item begins (seekToIndex), and stops at the end (RenderCallback.onFinish).
 * Seeks go to an (item, time in item) pair and are handed to the renderer (applySeek).
 */
class PlayerController {
    private var renderer: PlaybackRenderer? = null
    private var callback: RenderCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private var items: List<MediaItem> = emptyList()
    private var config: MediaConfig? = null
    private var bitmaps: List<Bitmap>? = null
    private var currentItem: MediaItem? = null

    /**
     * Milliseconds from the start of the timeline; every assignment shown keeps it within
     * 0..getTotalDuration().
     */
    private var position = 0L
    /**
     * Index of the item at position; it is reset to 0 when a new list is too short for it.
     */
    private var index = 0
    private var playing = false
    /**
     * When false, advance and seeks stop asking the host to draw; pauseRendering clears it and
     * setPlay(true) sets it again.
     */
    private var rendering = true
    /**
     * Multiplier on the step per tick: at 2.0 each tick moves the timeline two frame intervals,
     * while ticks still come once per interval.
     */
    private var speed = 1f
    private var volume = 1f
    private var muted = false
    private var initialRender = false
    private var renderOnStart = false
    private var seekPreview = false
    private var playerEnabled = true
    private var width = 0
    private var height = 0

    /**
     * The playing check makes a stale run do nothing, and the re-check after advance ends the
     * loop, because advance clears playing at the end.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (!playing) return
            advance((AppConfig.FRAME_INTERVAL * speed).toLong())
            if (playing) handler.postDelayed(this, AppConfig.FRAME_INTERVAL.toLong())
        }
    }

    /**
     * Must run before playback, because the renderer and callback receive every item change, seek
     * and draw request.
     */
    fun attach(renderer: PlaybackRenderer, callback: RenderCallback?) {
        this.renderer = renderer
        this.callback = callback
    }

    fun setCallback(callback: RenderCallback?) {
        this.callback = callback
    }

    /**
     * Keeps the position across a new list, capped to the new total: at 9000 ms with a new total
     * of 6000 it becomes 6000, the end. index is reset to 0 only when it falls outside the new
     * list.
     */
    fun setDataSource(items: List<MediaItem>, config: MediaConfig?) {
        this.items = items
        this.config = config
        if (index >= items.size) index = 0
        position = position.coerceAtMost(getTotalDuration())
    }

    fun setBitmaps(bitmaps: List<Bitmap>?) {
        this.bitmaps = bitmaps
    }

    /**
     * The lookup uses equality. An item not in the list, or null, is remembered but moves neither
     * index nor position.
     */
    fun setCurrentItem(item: MediaItem?) {
        currentItem = item
        val i = items.indexOf(item)
        if (i >= 0) {
            index = i
            position = startOf(i)
        }
    }

    /**
     * Sum of lengthOf over all items; 0 for an empty list.
     */
    fun getTotalDuration(): Long = items.sumOf { lengthOf(it) }

    /** A photo whose duration was never set plays the default photo length. */
    private fun lengthOf(item: MediaItem): Long =
        if (item.isImage && item.finalDuration <= 0) MediaConstants.DEFAULT_DURATION.toLong() else item.finalDuration

    /** Where item [i] begins on the timeline. */
    fun startOf(i: Int): Long {
        var start = 0L
        // Indices past the end are capped at the list size, so the result is then the total. For
        // example, lengths 3000, 2000 and 4000 give startOf(2) = 5000.
        for (k in 0 until i.coerceAtMost(items.size)) start += lengthOf(items[k])
        return start
    }

    /** The item playing at timeline [time] (the last one at the end). */
    fun indexAt(time: Long): Int {
        var start = 0L
        items.forEachIndexed { i, item ->
            start += lengthOf(item)
            // With lengths 3000, 2000 and 4000 the running ends are 3000, 5000 and 9000, so time
            // 4999 gives item 1 and time 5000 gives item 2.
            if (time < start) return i
        }
        // Reached at or past the total, so the end maps to the last item; an empty list gives 0.
        return (items.size - 1).coerceAtLeast(0)
    }

    /**
     * One clock step runs in this order: cap at the total, report an item change, request a draw,
     * report progress, then stop at the end. The host therefore hears the final position before
     * onFinish.
     */
    private fun advance(step: Long) {
        val total = getTotalDuration()
        position = (position + step).coerceAtMost(total)
        val newIndex = indexAt(position)
        // The position < total test keeps reaching the end from counting as entering an item. A
        // step landing exactly on 5000 with the lengths above moves index to 2 and passes the
        // renderer time 0.
        if (newIndex != index && position < total) {
            index = newIndex
            renderer?.seekToIndex(newIndex, (position - startOf(newIndex)).toInt(), false)
        }
        if (rendering) callback?.requestRender()
        callback?.onProgress(position.toInt())
        // Clearing playing here is what stops tick from posting again.
        if (position >= total) {
            playing = false
            callback?.onFinish()
        }
    }

    /**
     * Read by onCreate: when true, the host is asked to draw as soon as the surface exists.
     */
    fun setInitialRender(initialRender: Boolean) {
        this.initialRender = initialRender
    }

    fun setRenderOnStart(renderOnStart: Boolean) {
        this.renderOnStart = renderOnStart
    }

    /**
     * An index outside the list is ignored, but the flag is still stored.
     */
    fun setRenderOnStart(index: Int, renderOnStart: Boolean) {
        if (index in items.indices) this.index = index
        this.renderOnStart = renderOnStart
    }

    fun onCreate() {
        if (initialRender) callback?.requestRender()
    }

    /**
     * The size is kept; the offsets and screen size are not stored.
     */
    fun setSize(left: Int, top: Int, width: Int, height: Int, screenWidth: Int, screenHeight: Int) {
        this.width = width
        this.height = height
    }

    /** Plays from the current position; from the start when at the end. */
    fun setPlay(play: Boolean) {
        if (!play) {
            pause()
            return
        }
        // With no items, or while already playing, nothing happens, so repeated calls never start
        // a second tick loop.
        if (items.isEmpty() || playing) return
        // At the end, play restarts from 0 and the renderer is told with playerSeek true.
        if (position >= getTotalDuration()) {
            position = 0
            index = 0
            renderer?.seekToIndex(0, 0, true)
        }
        playing = true
        rendering = true
        // The first step comes one frame interval later, not at once.
        handler.postDelayed(tick, AppConfig.FRAME_INTERVAL.toLong())
    }

    fun resumeRender() {
        setPlay(true)
    }

    /**
     * Can be called repeatedly: it clears the flag and drops any posted tick.
     */
    fun pause() {
        playing = false
        handler.removeCallbacks(tick)
    }

    fun isPlaying(): Boolean = playing

    /**
     * Unlike pause, it also stops draw requests until setPlay(true) turns them back on.
     */
    fun pauseRendering() {
        pause()
        rendering = false
    }

    fun stopRender() {
        pause()
    }

    fun stopPlayback() {
        pause()
    }

    /**
     * Jumps to the end and reports onFinish even when playback had not reached it.
     */
    fun finishPlayback() {
        pause()
        position = getTotalDuration()
        callback?.onFinish()
    }

    /**
     * Seeks to [position] (item index, ms into the item) and hands it to the renderer; [onSeek]
     * runs after. flags: first = seek the video players too.
     */
    @JvmOverloads
    fun seekWithTriple(
        position: Pair<Int, Int>,
        flags: Triple<Boolean, Boolean, Boolean>,
        onSeek: () -> Unit,
        sync: Boolean = false,
    ) {
        // With an empty list the seek is ignored and onSeek does not run.
        if (items.isEmpty()) return
        // The item index is clamped into range, and the time in the item is added to startOf and
        // capped to the total. For example, (5, 1000) on three items becomes item 2.
        index = position.first.coerceIn(0, items.size - 1)
        currentItem = items[index]
        this.position = (startOf(index) + position.second).coerceIn(0, getTotalDuration())
        // The renderer gets the clamped index together with the time in the item as it was passed.
        renderer?.applySeek(Pair(index, position.second), flags)
        // onSeek runs after the renderer has the new position and before the draw request.
        onSeek()
        if (rendering) callback?.requestRender()
    }

    /** Seeks within the current item to [time] ms. */
    fun seekFrame(time: Long) {
        // Measured from the start of the current item and capped, but neither the renderer nor the
        // host is told.
        position = (startOf(index) + time).coerceIn(0, getTotalDuration())
    }

    /**
     * Pauses, rewinds to the first item and asks for a draw, without telling the renderer.
     */
    fun seekAndDraw() {
        pause()
        position = 0
        index = 0
        callback?.requestRender()
    }

    fun seekAfter() {
    }

    fun setSeekPreview(seekPreview: Boolean) {
        this.seekPreview = seekPreview
    }

    /** Draw-time step of the video players; photo items have no decoder frame. */
    fun renderFrame() {
    }

    fun getCurrentFrame(): Bitmap? = null

    fun getFrame(): Bitmap? = null

    fun setVolume(volume: Float) {
        this.volume = volume
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun setPlaybackSpeed(speed: Float) {
        // Zero or negative speeds are ignored and the previous speed is kept.
        if (speed > 0f) this.speed = speed
    }

    fun setPlayerState(enabled: Boolean) {
        playerEnabled = enabled
    }

    fun getCurrentIndex(): Int = index

    fun getPlayPosition(): Int = position.toInt()

    /**
     * Total milliseconds times frames per second over 1000: 9000 ms at 30 fps would give 270.
     */
    fun getTotalFrames(): Int = (getTotalDuration() * AppConfig.FRAME_RATE / 1000).toInt()

    /**
     * Pauses first, then drops both references, so this controller sends no further reports.
     */
    fun onDestroy() {
        pause()
        renderer = null
        callback = null
    }
}
