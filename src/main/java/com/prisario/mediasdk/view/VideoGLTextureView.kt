/*
 * Adds a lifecycle binding, output ratio setting, size reports, and seek and export aliases to
 * MediaPreviewView. Size reports go only to a callback of the nested MediaPreviewCallback type.
 * One comes when data is set, from the first clip's realWidthHeight, and another comes on each
 * view size change. A callback of the base type hears neither.
 */
package com.prisario.mediasdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.playControl.MediaConfig

/**
 * Stand-in for the GL texture view that previews the clips being trimmed or cropped (a renderer:
 * GL has no context under Robolectric). It draws nothing and plays the clips' timeline as
 * MediaPreviewView does.
 */
class VideoGLTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MediaPreviewView(context, attrs) {

    /**
     * Shares the base interface's name; a callback must implement this one to receive size
     * reports.
     */
    interface MediaPreviewCallback : MediaPreviewView.MediaPreviewCallback {
        /** The size the preview is drawn at. */
        fun onPreviewSizeChanged(width: Int, height: Int) {}
    }

    fun setMediaData(items: List<MediaItem?>?, config: MediaConfig) = setData(items, config)

    /** Pauses with the screen and lets go of the player when it is destroyed. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        // Reacts to ON_PAUSE and ON_DESTROY and lets every other event pass.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) pause()
            if (event == Lifecycle.Event.ON_DESTROY) release()
        })
    }

    /** The output ratio; [width] and [height] give the size of a CUSTOM one. */
    fun setRatio(ratioType: RatioType, width: Int, height: Int) {
        mediaConfig.setRatioType(ratioType)
        // A zero or negative size keeps the size already in the config.
        if (width > 0 && height > 0) mediaConfig.setSize(width, height)
        requestRender()
    }

    fun onExportStart() = pause()

    fun onExportCanceled() = requestRender()

    fun resetPlay() = reset()

    /**
     * Leaves playback paused at position, while restartFrom seeks and then plays.
     */
    fun resetTo(position: Int) {
        pause()
        seekTo(position)
    }

    fun restartFrom(position: Int) {
        seekTo(position)
        play()
    }

    fun seekToFrame(position: Int) = seekTo(position)

    fun setPosition(position: Int) = seekTo(position)

    /** The real view draws the clip once it is set and reports the size it draws it at: here the clip's own frame size. */
    override fun setDataSource(items: List<MediaItem?>?, doodles: List<DoodleItem>?, config: MediaConfig) {
        super.setDataSource(items, doodles, config)
        // Nothing is reported when items is null or empty, or when its first entry is null or has
        // no size; the raw list is read, before nulls are dropped.
        val size = items?.firstOrNull()?.realWidthHeight ?: return
        // Both sides must be positive.
        if (size[0] > 0 && size[1] > 0) (getCallback() as? MediaPreviewCallback)?.onPreviewSizeChanged(size[0], size[1])
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        (getCallback() as? MediaPreviewCallback)?.onPreviewSizeChanged(w, h)
    }
}
