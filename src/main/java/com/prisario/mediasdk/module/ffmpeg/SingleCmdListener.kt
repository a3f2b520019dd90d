/*
 * Every method has an empty default, so an implementer overrides only the events it needs, and
 * onNext forwards to next unless overridden.
 */
package com.prisario.mediasdk.module.ffmpeg

/**
 * Listener of a tool job made of one or more command lines: progress in percent, next() /
 * onNext() when the output is ready, onStop(code) when the job ends, error(message) when it can't run.
 */
interface SingleCmdListener {
    fun onProgress(i: Int) {}
    fun error(error: String) {}
    fun next() {}
    fun onNext() {
        next()
    }
    fun onStop(code: Int) {}
    fun onInnerFinish() {}
}
