/*
 * Keeps a first-in first-out queue of jobs, each an ordered list of ffmpeg lines with an optional
 * listener, and a lazily made single daemon thread that runs them one at a time. Each addTask or
 * addTasks call submits one runnable that polls one job, so jobs run in queue order. While
 * cancelled is set, drain submits nothing and runnables already submitted take nothing, so work
 * stays queued until restart or resume submits one runnable per waiting job. The instance is one
 * per process.
 */
package com.prisario.mediasdk.module.mediacodec

import android.app.Application
import ffmpeg.FFmpegNative
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The editor's background work on clips (audio taken out of a clip, a clip split in two), run one
 * after another while the user edits. An export pauses it (setCancelled(true)); restart() or
 * resume() once the export pages are left runs what is still queued.
 */
class MediaCodecManager private constructor() {

    /** Progress (0 to 1 scaled by the caller), end and failure of a codec stage. */
    interface Callback {
        fun progress(progress: Int)
        fun finish()
        fun error()
    }

    interface OnTaskListener {
        fun finish()
        fun onFailed()
    }

    private class Job(val cmds: List<Array<String>>, val listener: OnTaskListener?)

    private var application: Application? = null
    private var executor: ExecutorService? = null
    private val pending = ConcurrentLinkedQueue<Job>()
    private var exportPages: List<Class<*>> = emptyList()
    private var lastExportPath: String? = null

    @Volatile
    private var cancelled = false

    fun setApplication(application: Application) {
        this.application = application
    }

    fun prepare() {
        if (executor == null) {
            // Daemon, so the thread never keeps the process alive; after release sets it to null,
            // the next drain makes a new one.
            executor = Executors.newSingleThreadExecutor { r -> Thread(r, "MediaCodecManager").apply { isDaemon = true } }
        }
    }

    /** EXTRACT_AUDIO tasks hold [video, audio out, ...]; other tasks hold a command line. */
    fun addTask(task: BackroundTask) {
        val cmd = if (task.type == FfmpegTaskType.EXTRACT_AUDIO) {
            // command[0] is the video and command[1] the audio file, whose extension picks the
            // format; -vn drops the picture, and such tasks have no listener.
            arrayOf("ffmpeg", "-i", task.command[0], "-vn", task.command[1])
        } else task.command
        pending.add(Job(listOf(cmd), null))
        drain()
    }

    fun addTasks(tasks: List<Array<String>>, listener: OnTaskListener?) {
        pending.add(Job(tasks, listener))
        drain()
    }

    private fun drain() {
        if (cancelled) return
        prepare()
        executor!!.execute {
            // A runnable that runs while cancelled leaves its job queued for a later restart or
            // resume.
            val job = if (cancelled) null else pending.poll()
            if (job != null) run(job)
        }
    }

    private fun run(job: Job) {
        for (cmd in job.cmds) {
            File(cmd.last()).parentFile?.mkdirs()
            // A job fails at its first line that was cancelled, exited non-zero or left no output
            // file; its remaining lines are skipped and onFailed is called once.
            if (cancelled || FFmpegNative.run(cmd) != 0 || !File(cmd.last()).exists()) {
                job.listener?.onFailed()
                return
            }
        }
        job.listener?.finish()
    }

    /** While cancelled, queued work waits; the running line is stopped. */
    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
        // Clearing the flag does not resubmit anything; restart or resume does.
        if (cancelled) FFmpegNative.cancel()
    }

    fun restart() {
        cancelled = false
        // One drain per queued job; a runnable that finds the queue empty does nothing.
        repeat(pending.size) { drain() }
    }

    fun resume() {
        // Unlike restart, a raised flag is left raised, and then nothing is submitted.
        if (!cancelled) repeat(pending.size) { drain() }
    }

    fun reset() {
        cancelled = false
        exportPages = emptyList()
    }

    /** The pages of an export in progress (the editor and the success page). */
    fun registerExportPages(vararg pages: Class<*>) {
        exportPages = pages.toList()
    }

    /** The export's progress as last shown on its page (0..100). */
    @Volatile
    var exportProgress = 0
        private set

    fun notifyProgress(progress: Int) {
        exportProgress = progress
    }

    fun onExportComplete(path: String?) {
        lastExportPath = path
    }

    fun release() {
        FFmpegNative.cancel()
        // Waiting jobs stay in pending, since shutdownNow discards only runnables not yet started,
        // and a later drain starts a new thread for them.
        executor?.shutdownNow()
        executor = null
    }

    fun clear() {
        // Waiting jobs are dropped without telling their listeners.
        pending.clear()
    }

    companion object {
        /**
         * lazy's default locking creates exactly one instance even when the first calls come at
         * once.
         */
        private val manager by lazy { MediaCodecManager() }

        @JvmStatic
        fun getInstance(): MediaCodecManager = manager

        @JvmStatic
        fun instance(): MediaCodecManager = manager
    }
}
