/*
 * Runs a native ffmpeg trim on an IO coroutine and relays its reports to one shared callback;
 * native code calls progress and error, and error sets a flag that stops finish firing once the
 * trim returns.
 */
package com.prisario.mediasdk.module.ffmpeg

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FFmpegMediaTool {

    init {
        ffmpeg.FFmpegNative.loadLibrary("ffmpeg")
        ffmpeg.FFmpegNative.loadLibrary("ffmpeg-util")
    }

    /**
     * Replaced by each videoTrim call, so overlapping trims report to the latest caller.
     */
    var callback: Callback? = null

    @Volatile
    private var trimFailed = false

    interface Callback {
        fun progress(progress: Int)
        fun finish()
        fun error(error: String?)
    }

    fun progress(progress: Int) {
        callback?.progress(progress)
    }

    fun error() {
        trimFailed = true
        callback?.error("fail")
    }

    private fun cancelNative() = ffmpeg.FFmpegNative.cancel()

    fun videoTrim(inputPath: String, outPath: String, start: Int, end: Int, call: Callback) {
        this.callback = call
        trimFailed = false
        GlobalScope.launch {
            // The native trim blocks, so it runs off the caller's thread; finish fires after it
            // returns without having reported an error.
            withContext(Dispatchers.IO) {
                videoTrimNative(inputPath, outPath, start, end)
            }
            if (!trimFailed) {
                callback?.finish()
            }
        }
    }

    fun videoTrimNative(inputPath: String, outPath: String, start: Int, end: Int) = ffmpeg.FFmpegNative.videoTrim(inputPath, outPath, start, end, ::progress, ::error)

    fun cancelTask() {
        cancelNative()
    }

    /**
     * Only drops the callback, so later reports are lost; it does not cancel a running trim.
     */
    fun ondestroy() {
        callback = null
    }
}
