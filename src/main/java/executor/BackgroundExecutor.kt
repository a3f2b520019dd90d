/*
 * Gives Java and coroutine callers one background facility. Runnables go to a fixed pool of daemon
 * threads. Coroutines launched in this object run on Dispatchers.IO under a SupervisorJob, so one
 * failing child does not cancel its siblings. The pool and the scope are separate, and execute and
 * post make the same call.
 */
package executor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * Background work: a shared thread pool ([execute], [post], [getExecutor]) and an application-wide coroutine scope
 * on the IO dispatcher ([scope], [background], [delay]).
 */
object BackgroundExecutor : CoroutineScope {

    /**
     * The thread count is the core count held between 2 and 4: an 8-core device gets 4 and a
     * single-core device gets 2. Daemon threads do not keep the JVM alive.
     */
    private val pool: ExecutorService = Executors.newFixedThreadPool(
        Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
    ) { r -> Thread(r, "background").apply { isDaemon = true } }

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    /** This scope (CoroutineScopes.scope). */
    @JvmField
    val scope: CoroutineScope = this

    @JvmStatic
    fun getInstance(): BackgroundExecutor = this

    @JvmStatic
    fun get(): BackgroundExecutor = this

    @JvmStatic
    fun getExecutor(): ExecutorService = pool

    fun execute(runnable: Runnable) {
        pool.execute(runnable)
    }

    fun post(runnable: Runnable) {
        pool.execute(runnable)
    }

    /** The dispatcher for background work. */
    @JvmStatic
    fun background(): CoroutineDispatcher = Dispatchers.IO

    suspend fun delay(timeMillis: Long) {
        kotlinx.coroutines.delay(timeMillis)
    }
}
