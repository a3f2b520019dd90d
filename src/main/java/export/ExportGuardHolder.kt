/*
 * One process-wide object coordinates exports. Jobs run one at a time on a single worker thread,
 * created lazily and created again after shutdown or release. reset marks the start of an export
 * and clears the stop flag. Export code calls check, so lock or signalStop ends the export with a
 * CancellationException. Every getInstance variant returns this object.
 */
package export

import android.content.Context
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Guards export work: one worker thread for export and editing jobs ([execute], [shutdown], [awaitTermination],
 * [release]), the time the current export started ([reset], [isExpired], [isTimeout]) and a stop flag ([lock],
 * [signalStop], [check]); plus the cache of export data kept between screens ([clear]).
 */
object ExportGuardHolder {

    private var executor: ExecutorService? = null

    @Volatile
    private var startTime = System.currentTimeMillis()

    @Volatile
    private var stopped = false

    private val cache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun getInstance(): ExportGuardHolder = this

    @JvmStatic
    fun getInstance(context: Context): ExportGuardHolder = this

    @JvmStatic
    fun instance(): ExportGuardHolder = this

    @get:JvmName("instanceValue")
    val instance: ExportGuardHolder
        get() = this

    /**
     * A shut-down worker is replaced, so execute after shutdown starts a new thread instead of
     * being rejected. The method is synchronized so two callers cannot create two workers.
     */
    @Synchronized
    private fun worker(): ExecutorService =
        executor?.takeIf { !it.isShutdown } ?: Executors.newSingleThreadExecutor { r -> Thread(r, "export") }
            .also { executor = it }

    fun execute(task: Runnable) {
        worker().execute(task)
    }

    @Synchronized
    fun shutdown() {
        executor?.shutdown()
    }

    /** Waits up to seconds for the worker to end its jobs after [shutdown]; true when it ended. */
    fun awaitTermination(seconds: Long): Boolean {
        // The worker is read under the lock but awaited outside it, so shutdown and release stay
        // callable while a caller waits. Having no worker counts as ended.
        val e = synchronized(this) { executor } ?: return true
        return try {
            e.awaitTermination(seconds, TimeUnit.SECONDS)
        } catch (ie: InterruptedException) {
            false
        }
    }

    /** Drops the worker; the next job gets a new one. */
    @Synchronized
    fun release() {
        // Unlike shutdown, this interrupts running jobs and drops queued ones.
        executor?.shutdownNow()
        executor = null
    }

    /** A new export starts now, not stopped. */
    fun reset() {
        // After this call, isExpired(30) turns true once more than 30000 ms have passed; the
        // multiplication is done in Long.
        startTime = System.currentTimeMillis()
        stopped = false
    }

    /** More than seconds have passed since [reset]. */
    fun isExpired(seconds: Int): Boolean = System.currentTimeMillis() - startTime > seconds * 1000L

    fun isTimeout(seconds: Int): Boolean = isExpired(seconds)

    /** Stops the running export: later [check]s throw. */
    fun lock() {
        stopped = true
    }

    fun signalStop() {
        // The flag is set before the worker shuts down. A running job therefore throws at its next
        // check, and queued jobs, which still run after shutdown, throw as well.
        lock()
        shutdown()
    }

    fun awaitRelease(seconds: Long): Boolean = awaitTermination(seconds)

    /** Throws CancellationException once the export was stopped. */
    @JvmStatic
    fun check() {
        if (stopped) {
            throw CancellationException("export stopped")
        }
    }

    /** Preloading of themes during export is off. */
    fun isEnabled(): Boolean = false

    // ---- the export data cache

    @JvmStatic
    fun clear() {
        cache.clear()
    }

    fun clearCache() {
        clear()
    }

    /** Leaving a theme screen on a low-memory device (its ExitActionManager) drops the cache, as clearCache. */
    fun onExit() {
        clear()
    }
}
