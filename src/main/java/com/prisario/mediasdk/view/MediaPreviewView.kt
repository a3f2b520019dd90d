/*
 * Nearly every call goes to one PlayerController created with the view. The view registers itself
 * as that controller's RenderCallback, along with an anonymous PlaybackRenderer whose seekToIndex
 * turns item changes into MediaPreviewChangeCallback reports. The many setData, audio and seek
 * variants funnel into setDataSource, setAudioSource and seekTo(Int), so behaviour changes belong
 * there. Edits to the current clip write into its MediaMatrix or into the shared MediaConfig, then
 * ask for a draw, which invalidates the view and hands any FrameCaptureListener a new blank
 * bitmap. Size changes publish the preview size to AppConfig and tell the callback that layout,
 * and maybe preparation, is done.
 */
package com.prisario.mediasdk.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.module.playControl.PlaybackRenderer
import com.prisario.mediasdk.module.playControl.PlayerController
import com.prisario.mediasdk.module.playControl.RenderCallback
import config.AppConfig
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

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
        /**
         * Every default is empty, so a screen overrides just the reports it needs. play() sends
         * start then onPlayStarted, and pause() sends pause, onPreviewPaused and onPlayPaused.
         */
        fun start() {}
        fun progress(progress: Int) {}
        fun onFinish() {}
        fun pause() {}
        fun onPreviewPaused() {}
        fun mediaPreviewLayout() {}
        fun onPrepared() {}
        fun onPlayStarted() {}
        fun onPlayPaused() {}
        fun onPlayStop() {}
        fun onPlaybackStopped() {}
        fun seekTo(position: Int) {}
        fun onPreviewReady() {}
        fun onPreviewReset() {}
        /** The surface is laid out with the project set: the screen may read the preview's size and items. */
        fun onPreviewPrepared() {}
    }

    /** Told of the next frame drawn (the clip screen's zoom takes it as the picture to place). */
    interface FrameCaptureListener {
        /**
         * While registered, receives a new blank bitmap on every requestRender.
         */
        fun onFrameCaptured(bitmap: Bitmap?)
    }

    /** The doodle screen's form of the callback: the layout and pause reports under its names, and a screenshot. */
    interface OnPreviewCallback : MediaPreviewCallback {
        fun onMediaPreviewLayout() {}
        /**
         * The layout report is routed to onMediaPreviewLayout, so a doodle screen overriding that
         * name still hears it.
         */
        override fun mediaPreviewLayout() = onMediaPreviewLayout()
        fun onPlayPause() {}
        /**
         * In the same way, onPlayPaused, sent by pause(), lands in onPlayPause.
         */
        override fun onPlayPaused() = onPlayPause()
        fun onScreenShot(result: Bitmap?) {}
        fun onSurfaceSizeChanged(width: Int, height: Int) {}
        fun onWidthChanged(width: Int) {}
        fun onReady() {}
    }

    /** Marks a screen that listens to the preview's events (all of them come through its callback). */
    interface OnEventListener

    /** Told when playback moves on to another item. */
    interface MediaPreviewChangeCallback {
        /**
         * Both are called, in this order, with the new item index each time the player enters an
         * item.
         */
        fun onChange(index: Int) {}
        fun onPlaybackItemChanged(i: Int) {}
    }

    /**
     * Created with the view and attached in init; release() detaches its renderer and callback.
     */
    private val player = PlayerController()
    private var callback: MediaPreviewCallback? = null
    /**
     * Set directly, or taken from a MediaPreviewCallback that also implements this interface.
     */
    private var changeCallback: MediaPreviewChangeCallback? = null
    /**
     * Holds no nulls, and it is the same list object the player was given.
     */
    private var items: List<MediaItem> = emptyList()
    private var doodles: List<DoodleItem> = emptyList()
    private var audios: List<AudioMediaItem?> = emptyList()
    /**
     * Kept so that updateData can pass the stored recordings back along with new music.
     */
    private var records: List<AudioMediaItem?> = emptyList()
    private var started = false
    private var murging = false
    private var landscape = false
    private var themeChanging = false
    private var reverseEdit = false
    private var frameCaptureListener: FrameCaptureListener? = null
    /**
     * Last size given to resize; public so callers can read it directly.
     */
    var mWidth = 0
    var mHeight = 0
    /**
     * The renamed getter avoids a JVM signature clash with the explicit getMediaConfig(); the same
     * holds for the properties below.
     */
    @get:JvmName("mediaConfigValue")
    var mediaConfig: MediaConfig = MediaConfig()

    /**
     * Turns each item the player enters into change reports, including item 0 when play restarts
     * from the end.
     */
    private val renderer = object : PlaybackRenderer {
        override fun seekToIndex(currentIndex: Int, time: Int, playerSeek: Boolean) {
            changeCallback?.onChange(currentIndex)
            changeCallback?.onPlaybackItemChanged(currentIndex)
        }
    }

    /**
     * Registers this view as the RenderCallback, so progress and the end come back through
     * onProgress and onFinish.
     */
    init {
        player.attach(renderer, this)
    }

    @get:JvmName("totalTimeValue")
    val totalTime: Long get() = getTotalTime()

    @get:JvmName("curPositionValue")
    val curPosition: Long get() = getCurPosition()

    @get:JvmName("currentMediaItemValue")
    val currentMediaItem: MediaItem? get() = getCurrentMediaItem()

    fun getTotalTime(): Long = player.getTotalDuration()

    fun calculateDuration(): Long = getTotalTime()

    fun getCurPosition(): Long = player.getPlayPosition().toLong()

    fun getCurIndex(): Int = player.getCurrentIndex()

    /**
     * Null when the list is empty or the index falls outside it.
     */
    fun getCurrentMediaItem(): MediaItem? = items.getOrNull(player.getCurrentIndex())

    fun getMediaConfig(): MediaConfig = mediaConfig

    fun getCallback(): MediaPreviewCallback? = callback

    /**
     * A callback that also implements MediaPreviewChangeCallback becomes the change listener too;
     * any other type leaves the previous change listener in place.
     */
    fun setMediaPreviewCallback(callback: MediaPreviewCallback?) {
        this.callback = callback
        if (callback is MediaPreviewChangeCallback) changeCallback = callback
    }

    fun setMediaPreviewChangeCallback(callback: MediaPreviewChangeCallback?) {
        changeCallback = callback
    }

    /**
     * A null list becomes empty and null entries are dropped before the player sees them. The
     * player keeps its position capped to the new total, and onPrepared fires after the player has
     * the data.
     */
    open fun setDataSource(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig) {
        this.items = items.orEmpty().filterNotNull()
        this.doodles = doodles.orEmpty()
        mediaConfig = config
        player.setDataSource(this.items, config)
        callback?.onPrepared()
    }

    /** As setDataSource, then moves to [seekTime] ms. */
    fun setDataSource(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig, seekTime: Int) {
        // The seek happens after onPrepared has been sent.
        setDataSource(items, doodles, config)
        seekTo(seekTime)
    }

    fun setData(items: List<MediaItem?>?, config: MediaConfig) = setDataSource(items, emptyList(), config)

    fun setData(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig) =
        setDataSource(items, doodles, config)

    /** The ratio is the config's own; it is there in the config already. */
    fun setData(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig, ratio: Float) =
        setDataSource(items, doodles, config)

    fun setMediaData(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig) =
        setDataSource(items, doodles, config)

    fun load(items: List<MediaItem?>?, config: MediaConfig) = setData(items, config)

    /** New clips for the same project: the position is kept. */
    fun updateMediaList(items: List<MediaItem?>?) {
        // Replaces the clips but not the config or doodles; the player's position is kept, capped
        // to the new total.
        this.items = items.orEmpty().filterNotNull()
        player.setDataSource(this.items, mediaConfig)
        requestRender()
    }

    /** A theme change: clips, widget bitmaps and music together; [onDone] runs when they are set. */
    fun updateData(items: List<MediaItem?>?, bitmaps: List<Bitmap>?, audios: List<AudioMediaItem?>?, onDone: () -> Unit) {
        // Runs in this order, all on the calling thread: clips, bitmaps, audio, then onDone.
        updateMediaList(items)
        setWidgetDataSource(bitmaps)
        // The stored recordings are passed back, so only the music list changes.
        setAudioSource(audios, records)
        onDone()
    }

    /**
     * Hands the current list and config to the player again, for example after items were edited
     * in place, then plays or redraws.
     */
    fun reload(play: Boolean) {
        player.setDataSource(items, mediaConfig)
        if (play) play() else requestRender()
    }

    fun setDoodle(doodles: List<DoodleItem>?) {
        this.doodles = doodles.orEmpty()
        requestRender()
    }

    fun setWidgetDataSource(bitmaps: List<Bitmap>?) {
        player.setBitmaps(bitmaps)
    }

    /** The music and the recordings; the stand-in plays no sound, it keeps them. */
    fun setAudioSource(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) {
        // A null list becomes empty; null entries are kept.
        this.audios = audios.orEmpty()
        this.records = records.orEmpty()
    }

    fun setAudioDataSource(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    fun setAudio(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    fun setMusicSource(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    fun setAudioList(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    fun resetAudio(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    /**
     * A null audio clears the music and leaves the recordings as they are.
     */
    fun setSingleAudio(audio: AudioMediaItem?) = setAudioSource(listOfNotNull(audio), records)

    fun updateAudio(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    fun updateAudioTracks(audios: List<AudioMediaItem?>?, records: List<AudioMediaItem?>?) = setAudioSource(audios, records)

    /** [volume] 0..100. */
    fun setVideoVolume(volume: Float) {
        // Scaled to 0..1 for the player, so 50 becomes 0.5.
        player.setVolume(volume / 100f)
    }

    fun changeRatio(ratioType: RatioType) {
        // The MediaConfig is changed in place; the player was given the same object.
        mediaConfig.setRatioType(ratioType)
        requestRender()
    }

    fun setResolutionType(resolutionType: ResolutionType?) {
        // Unlike the other config setters here, this one asks for no redraw.
        mediaConfig.setResolutionType(resolutionType)
    }

    fun setBorder(border: InnerBorder?) {
        mediaConfig.setInnerBorder(border)
        requestRender()
    }

    /** [group] and [particle] are the renderer's own objects; the stand-in draws nothing. */
    fun setParticles(particles: GlobalParticles?, group: Any?, particle: Any?) {
        // The particles go into the shared MediaConfig before the redraw.
        mediaConfig.setParticles(particles)
        requestRender()
    }

    fun setBackgroundZoom(scale: Float, path: String?) {
        // With no background info in the config, nothing changes, but the draw is still requested.
        mediaConfig.getBackgroundInfo()?.apply {
            zoomScale = scale
            this.path = path
        }
        requestRender()
    }

    /** The reverse screen's preview of one clip. */
    fun setReverseEdit(reverseEdit: Boolean) {
        this.reverseEdit = reverseEdit
    }

    /** The stand-in keeps photos at their own size (it draws nothing). */
    fun isFullResolution(): Boolean = true

    /** The shortest play length of the clips, ms. */
    fun getMinItemDuration(): Int = items.minOfOrNull { it.finalDuration }?.toInt() ?: 0

    /** The current clip: mirrored or not. */
    fun mirror() {
        // With no current clip (for example an empty list), nothing changes and nothing is drawn.
        val item = getCurrentMediaItem() ?: return
        // A clip with no matrix gets a new one attached, so the change stays on the item.
        val matrix = item.mediaMatrix ?: MediaMatrix().also { item.mediaMatrix = it }
        matrix.isMirror = !matrix.isMirror
        requestRender()
    }

    /** The current clip turned a quarter clockwise. */
    fun rotate() {
        val item = getCurrentMediaItem() ?: return
        val matrix = item.mediaMatrix ?: MediaMatrix().also { item.mediaMatrix = it }
        // Wraps at 360, so 270 becomes 0.
        matrix.angle = (matrix.angle + 90) % 360
        requestRender()
    }

    /** The current clip's zoom: [scale], the picture's centre offset and its translation in px. */
    fun applyZoom(scale: Float, offsetX: Int, offsetY: Int, originX: Int, originY: Int) {
        val item = getCurrentMediaItem() ?: return
        val matrix = item.mediaMatrix ?: MediaMatrix().also { item.mediaMatrix = it }
        matrix.scale = scale
        matrix.offsetX = offsetX
        matrix.offsetY = offsetY
        // The translation is stored in the matrix as floats.
        matrix.originX = originX.toFloat()
        matrix.originY = originY.toFloat()
        requestRender()
    }

    /** The clips' speeds changed: the timeline is laid out again. */
    fun setVideoSpeed(speed: Float) = updateMediaList(items)

    fun setOnFrameCaptureListener(listener: FrameCaptureListener?) {
        frameCaptureListener = listener
    }

    /** Shows [item]'s transition: moves to where that clip starts. */
    fun showTransition(item: Int, filter: TransitionFilter?) = seekToIndex(item)

    fun setMurging(murging: Boolean) {
        this.murging = murging
    }

    fun setLandscape(landscape: Boolean) {
        this.landscape = landscape
    }

    fun isThemeChanging(): Boolean = themeChanging

    fun setThemeChanging(themeChanging: Boolean) {
        this.themeChanging = themeChanging
    }

    fun isStarted(): Boolean = started

    /** There is no render thread: the event runs at once. */
    fun queueEvent(event: Runnable) {
        // Runs on the caller's thread before queueEvent returns.
        event.run()
    }

    /**
     * The player requests a draw here only when setInitialRender(true) was given.
     */
    fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        player.onCreate()
    }

    /**
     * GL reports only a size, so the offsets are 0.
     */
    fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) = resize(width, height, 0, 0)

    /**
     * Stores the size, passes it to the player as both the view size and the screen size, then
     * redraws.
     */
    fun resize(width: Int, height: Int, left: Int, top: Int) {
        mWidth = width
        mHeight = height
        player.setSize(left, top, width, height, width, height)
        requestRender()
    }

    fun isPlaying(): Boolean = player.isPlaying()

    /**
     * started stays true after pause or stop. setPlay does nothing with no items or while playing,
     * yet start and onPlayStarted are sent on every call.
     */
    fun play() {
        started = true
        player.setPlay(true)
        callback?.start()
        callback?.onPlayStarted()
    }

    fun resume() = play()

    fun pause() {
        // When nothing is playing, no pause reports go out, so repeated pauses send nothing.
        if (!player.isPlaying()) return
        player.pause()
        callback?.pause()
        callback?.onPreviewPaused()
        callback?.onPlayPaused()
    }

    fun pauseForNavigation() = pause()

    fun pauseRendering() {
        player.pauseRendering()
    }

    fun togglePlay() {
        if (isPlaying()) pause() else play()
    }

    /**
     * Pauses the clock but keeps the position; onPlayStop is sent whether or not anything was
     * playing.
     */
    fun stop() {
        player.stopPlayback()
        callback?.onPlayStop()
    }

    fun stopPlayer() = stop()

    /** Back to the start, paused. */
    fun reset() {
        // Pausing first sends the pause reports before the seek's redraw.
        pause()
        seekTo(0)
    }

    fun rewind() = seekTo(0)

    /**
     * Rewinds to 0 and redraws, with no seek or change reports.
     */
    fun onPlayFinish() = player.seekAndDraw()

    /** Moves to [position] ms on the timeline. */
    fun seekTo(position: Int) {
        // Splits timeline milliseconds into an item and a time within it: with lengths 3000, 2000
        // and 4000, 6500 becomes (2, 1500). Triple(true, false, false) asks for the video players
        // to be sought too.
        val index = player.indexAt(position.toLong())
        player.seekWithTriple(Pair(index, (position - player.startOf(index)).toInt()), Triple(true, false, false), {})
    }

    /**
     * Long positions are cut to Int before the split.
     */
    fun seekTo(position: Long) = seekTo(position.toInt())

    /**
     * The seek comes first so play continues from the new point; at the end, play starts again
     * from 0.
     */
    fun playFrom(position: Int) {
        seekTo(position)
        play()
    }

    /**
     * The filter slider: [progress] is the strength of the current clip's filter (or adjust
     * filter when not [filter]), [preview] while dragging. The clip holds it; this redraws.
     */
    fun seekTo(progress: Int, preview: Boolean, filter: Boolean) = requestRender()

    fun seekPreview(position: Int) = seekTo(position)

    fun previewSeekTo(position: Int) = seekTo(position)

    fun stopPlay() = stop()

    /** The frame shown now, for [callback]; the stand-in draws nothing, so it is a blank picture of the view's size. */
    fun takeScreenShot(callback: OnPreviewCallback) {
        // Uses the view's own width and height, each at least 1 px, since createBitmap rejects a
        // zero size.
        callback.onScreenShot(Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
    }

    fun previewAt(position: Int) = seekTo(position)

    fun refreshPosition(position: Long) = seekTo(position)

    /**
     * Moves to where clip index starts; for an index past the end this is the total.
     */
    fun seekToIndex(index: Int) = seekTo(player.startOf(index))

    /** Moves to [time] ms into clip [index]. */
    fun seekTo(index: Int, time: Int) = seekTo((player.startOf(index) + time).toInt())

    /** A clip's filter changed: it is drawn again. */
    fun refreshClip(index: Int) = requestRender()

    fun refreshFilter(index: Int) = requestRender()

    /**
     * Called by the player on every tick and after every edit. The bitmap is created only when a
     * capture listener is set, because the safe call skips its argument otherwise.
     */
    override fun requestRender() {
        invalidate()
        // The frame drawn: the stand-in draws nothing, so a blank picture of the view's size.
        frameCaptureListener?.onFrameCaptured(Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
    }

    /**
     * Invalidates without telling the capture listener.
     */
    fun updateFrame() {
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The picture fills the view: its size is the preview size that the overlays are laid out on.
        if (w > 0 && h > 0) {
            // Zero sizes leave the last preview size in AppConfig.
            AppConfig.previewWidth = w
            AppConfig.previewHeight = h
        }
        // Layout is reported on every size change, and onPreviewPrepared is reported only once
        // items are set.
        callback?.mediaPreviewLayout()
        if (items.isNotEmpty()) callback?.onPreviewPrepared()
    }

    fun release() {
        // The player pauses and stops reporting to this view and its callback.
        player.onDestroy()
    }

    /**
     * Forwards the player's timeline position in milliseconds.
     */
    override fun onProgress(position: Int) {
        callback?.progress(position)
    }

    override fun onFinish() {
        callback?.onFinish()
    }
}
