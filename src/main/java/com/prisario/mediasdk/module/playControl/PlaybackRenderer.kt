/*
 * Every member has a default body, so an implementation, such as the anonymous one in
 * MediaPreviewView, overrides just the calls it needs. PlayerController calls seekToIndex with
 * playerSeek false when its clock crosses into a new item and true when play restarts from the
 * end. It calls applySeek after each seekWithTriple. The query defaults report no GL theme and a
 * zero position and frame count.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.BGInfo

/**
 * What draws a project for its PlayerController (ThemePlayController): the GL surface's life
 * (create, size, draw a timeline position, destroy), the seeks the player hands it, and the
 * playback controls the host view forwards to it. A renderer overrides what it does; the rest do
 * nothing.
 */
interface PlaybackRenderer {
    fun onCreate() {}
    fun onSizeChanged(left: Int, top: Int, width: Int, height: Int, screenWidth: Int, screenHeight: Int) {}
    fun onDrawFrame(position: Int) {}
    fun onDestroy() {}
    fun setBitmaps(bitmaps: List<Bitmap>?) {}
    fun pause() {}
    fun resumeRender() {}
    fun clearAndSetStrength(strength: Float, paths: MutableList<String>?, attach: Boolean) {}
    fun releaseResources() {}
    fun onSizeChangedItem(scale: Float, offsetX: Int, offsetY: Int, originX: Int, originY: Int) {}
    fun updateBackground(info: BGInfo?) {}

    /** The player moved to [position] (item index, ms into that item). */
    fun applySeek(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) {}
    fun restoreSeekState(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) {}
    fun isOpenGlTheme(): Boolean = false

    /** Playback went on into item [currentIndex], [time] ms in. */
    fun seekToIndex(currentIndex: Int, time: Int, playerSeek: Boolean) {}
    fun setMuted(muted: Boolean) {}
    fun startFromBeginning() {}
    fun stopNow() {}
    fun pauseRendering() {}
    fun setPlaybackSpeed(speed: Float) {}
    /**
     * Both queries default to 0, so a renderer that tracks nothing reports an empty timeline.
     */
    fun getPlayPosition(): Int = 0
    fun getTotalFrames(): Int = 0
    fun resetPlayback() {}
}
