/*
 * Every run goes to one daemon thread, so tasks run strictly in the order queued. execute, addTask
 * and executeAll report through the shared callback slot and taskCallback via report,
 * reportProgress, succeed and fail; executeTask and executeTasks report only to the
 * OnEditorListener given. Cancellation uses a counter: each queued run takes a number from queued,
 * cancel records the current count in cancelledUpTo, and begin tells each run whether it was
 * dropped and clears the flag for later runs. lastTime holds the running line's time so a
 * multi-line job can add up its finished lines.
 */
package com.prisario.mediasdk.module.mediacodec

import android.content.Context
import androidx.lifecycle.Lifecycle
import ffmpeg.FFmpegNative
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the video tools' ffmpeg command lines one after another on a background thread and reports
 * their progress (the time ffmpeg has written, against the duration the caller expects) and their
 * end. Callbacks come on that thread.
 *
 * A task queued with execute/addTask reports to a single callback slot (a later task's callback
 * replaces it; setListener(null) empties it), and also to the standing callback of setTaskCallback.
 */
object MediaExportManager {

    /** The result of a queued task; every method is optional. */
    interface TaskCallback {
        fun progress(progress: Int) {}
        fun onMessage(s: String?) {}
        fun finish() {}
        fun onComplete(taskId: String) {}
        fun onSuccess(path: String) {}
        fun onFailed() {}
        fun onFail() {}
        fun onError() {}
        fun onError(errorMessage: String) {}
        fun onCancel() {}
    }

    /** Told while the manager connects to its worker and when it lets go of it. */
    interface ConnectingListener {
        fun connecting()
        fun onDisconnected()
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "MediaExportManager").apply { isDaemon = true }
    }

    private var context: Context? = null
    private var lifecycle: Lifecycle? = null

    @Volatile
    private var callback: TaskCallback? = null

    @Volatile
    private var taskCallback: TaskCallback? = null

    private var connectingListener: ConnectingListener? = null

    /** Raised by cancel(): the running line is stopped and the queued ones are dropped. */
    @Volatile
    private var cancelled = false

    /** Count of queued runs, and the last of them that cancel() dropped. */
    private var queued = 0
    private var cancelledUpTo = 0

    val instance: MediaExportManager
        @JvmName("instance") get() = this

    @JvmStatic
    fun getInstance(): MediaExportManager = this

    fun init(lifecycle: Lifecycle, context: Context) = bindLifecycle(lifecycle, context)

    fun bindLifecycle(lifecycle: Lifecycle, context: Context) {
        this.lifecycle = lifecycle
        attach(context)
    }

    fun attach(context: Context) {
        // applicationContext keeps the object from holding an activity; the context itself is used
        // when that is null.
        this.context = context.applicationContext ?: context
    }

    fun bindActivity(context: Context) = attach(context)

    fun prepare(context: Context) = attach(context)

    fun setLoadingCallback(listener: ConnectingListener?): MediaExportManager {
        connectingListener = listener
        return this
    }

    fun setConnectingCallback(listener: ConnectingListener?): MediaExportManager = setLoadingCallback(listener)

    fun setTaskCallback(callback: TaskCallback?): MediaExportManager {
        taskCallback = callback
        return this
    }

    fun setListener(callback: TaskCallback?) {
        this.callback = callback
    }

    fun setCallback(callback: TaskCallback?) = setListener(callback)

    /** Queues one task; duration (ms) is the length of what it writes, for the percentages. */
    fun execute(task: BackroundTask, duration: Int, callback: TaskCallback?) {
        val gen = synchronized(this) { ++queued }
        // The slot changes at queue time, not run time, so an earlier run still waiting reports to
        // this callback too.
        this.callback = callback
        executor.execute {
            // A run that cancel() dropped tells only its own callback, not a newer one.
            if (begin(gen) && this.callback !== callback) return@execute
            runTask(task, duration)
        }
    }

    fun addTask(task: BackroundTask, duration: Int, callback: TaskCallback?) = execute(task, duration, callback)

    /** Queues command lines that make one result together; the last line's output is the result. */
    fun executeAll(cmds: List<Array<String>>?, duration: Int, callback: TaskCallback?) {
        // A null or empty list fails at once on the caller's thread, through onFailed, onFail and
        // onError() only.
        if (cmds.isNullOrEmpty()) {
            callback?.onFailed()
            callback?.onFail()
            callback?.onError()
            return
        }
        // The task only names the result: its outputPath is the last line's output and its id goes
        // to onComplete.
        val task = BackroundTask(cmds.last(), FfmpegTaskType.COMMON_TASK)
        val gen = synchronized(this) { ++queued }
        this.callback = callback
        executor.execute {
            if (begin(gen) && this.callback !== callback) return@execute
            // done sums the times the finished lines reached, so progress covers the whole job:
            // with duration 10000, a first line ending at 4000 and the second now at 3000 give 70.
            var done = 0L
            for (cmd in cmds) {
                if (cancelled) {
                    // A cancel between lines fails with code 255, and fail reports it as a cancel.
                    fail(task, 255)
                    return@execute
                }
                // Reset so a line that never logs a time adds nothing to done.
                lastTime = 0
                File(cmd.last()).parentFile?.mkdirs()
                val code = FFmpegNative.run(cmd) { line ->
                    report(line)
                    FFmpegNative.parseTime(line)?.let { reportProgress(percent(done + it, duration)) }
                }
                if (code != 0 || !File(cmd.last()).exists()) {
                    fail(task, code)
                    return@execute
                }
                done += lastTime
            }
            succeed(task)
        }
    }

    /** Runs one task and tells listener (not the callback slot). */
    fun executeTask(task: BackroundTask, duration: Int, listener: OnEditorListener?) =
        executeTasks(listOf(task.command), duration, listener)

    /** Runs the lines in order; progress is over their summed output against duration (ms). */
    fun executeTasks(cmds: List<Array<String>>, duration: Int, listener: OnEditorListener?) {
        val gen = synchronized(this) { ++queued }
        executor.execute {
            // The result is not tested here, but begin still sets cancelled, so a dropped run
            // stops at its first line with onError.
            begin(gen)
            listener?.onStart()
            var done = 0L
            for (cmd in cmds) {
                if (cancelled) {
                    listener?.onError("cancelled")
                    return@execute
                }
                lastTime = 0
                File(cmd.last()).parentFile?.mkdirs()
                val code = FFmpegNative.run(cmd) { line ->
                    FFmpegNative.parseTime(line)?.let {
                        lastTime = it
                        listener?.onProgress(percent(done + it, duration).toFloat())
                    }
                }
                if (code != 0 || !File(cmd.last()).exists()) {
                    listener?.onError("ffmpeg exit $code: ${cmd.joinToString(" ")}")
                    return@execute
                }
                done += lastTime
            }
            listener?.onProgress(100f)
            listener?.onFinish()
        }
    }

    /** Stops the running line and drops the queued ones. */
    fun cancel() {
        synchronized(this) {
            cancelledUpTo = queued
            cancelled = true
        }
        // ffmpeg is stopped after the flag is set, so the failing line is seen as cancelled.
        FFmpegNative.cancel()
    }

    /**
     * Each run tests its own number: after cancel with queued at 5, runs 4 and 5 see cancelled
     * true and run 6 clears it, since the flag is shared.
     */
    private fun begin(gen: Int) = synchronized(this) { cancelled = gen <= cancelledUpTo; cancelled }

    fun cancelAll() = cancel()

    /** Lets go of the screens' callbacks and context. */
    fun release() {
        // Queued runs keep going but report to nobody until a callback is set again.
        callback = null
        taskCallback = null
        connectingListener = null
        lifecycle = null
        context = null
    }

    @Volatile
    private var lastTime = 0L

    private fun percent(time: Long, duration: Int): Int =
        if (duration <= 0) 0 else (time * 100 / duration).toInt().coerceIn(0, 100)

    private fun runTask(task: BackroundTask, duration: Int) {
        // A dropped run still reaches fail, so its own callback hears onCancel.
        if (cancelled) {
            fail(task, 255)
            return
        }
        File(task.outputPath).parentFile?.mkdirs()
        val code = FFmpegNative.run(task.command) { line ->
            report(line)
            FFmpegNative.parseTime(line)?.let { reportProgress(percent(it, duration)) }
        }
        if (code == 0 && File(task.outputPath).exists()) succeed(task) else fail(task, code)
    }

    private fun report(line: String) {
        callback?.onMessage(line)
        // Kept for executeAll, which adds it to done once the line ends.
        FFmpegNative.parseTime(line)?.let { lastTime = it }
    }

    private fun reportProgress(percent: Int) {
        callback?.progress(percent)
        // Both listeners get every percentage, and one object set in both places hears it twice.
        taskCallback?.progress(percent)
    }

    private fun succeed(task: BackroundTask) {
        reportProgress(100)
        // distinct keeps one object set in both places from finishing twice; each gets finish,
        // onComplete with the id and onSuccess with the output path, in that order.
        for (c in listOfNotNull(callback, taskCallback).distinct()) {
            c.finish()
            c.onComplete(task.id)
            c.onSuccess(task.outputPath)
        }
    }

    private fun fail(task: BackroundTask, code: Int) {
        for (c in listOfNotNull(callback, taskCallback).distinct()) {
            // onCancel comes first and only while cancelled is set; all four failure methods
            // follow in every case.
            if (cancelled) c.onCancel()
            c.onFailed()
            c.onFail()
            c.onError()
            c.onError("ffmpeg exit $code")
        }
    }
}
