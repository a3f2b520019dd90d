/*
 * Hands background work to an Executor through one shared AsyncUtils instance. Pool.DEFAULT holds
 * BackgroundExecutor's executor, looked up once when the enum is first used.
 */
package com.prisario.videoeditor.utils

import executor.BackgroundExecutor
import java.util.concurrent.Executor

/** Runs a screen's background work on one of the app's pools (the BackgroundExecutor's threads). */
class AsyncUtils private constructor() {
    enum class Pool(val executor: Executor) { DEFAULT(BackgroundExecutor.getExecutor()) }

    /** Runs [task] on [executor] for [owner] (the screen that asked). */
    fun execute(owner: Any?, executor: Executor, task: Runnable) = executor.execute(task)

    /**
     * JvmField lets Java read AsyncUtils.instance directly; the private constructor keeps it the
     * only instance.
     */
    companion object {
        @JvmField
        val instance = AsyncUtils()
    }
}
