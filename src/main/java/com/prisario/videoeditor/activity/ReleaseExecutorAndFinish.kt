/*
 * Shuts down the export guard, waits for termination with a timeout of 60L, then releases the
 * guard, logs, and finishes the activity on the main thread. If the wait returns false, nothing is
 * released and the activity stays open.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.getClassSimpleName
import export.ExportGuardHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 等待导出线程池结束并释放，之后切到主线程继续。
 */
internal suspend fun CoroutineScope.releaseExecutorAndFinish(activity: SelectClipActivity) {
    ExportGuardHolder.getInstance().shutdown()
    if (ExportGuardHolder.getInstance().awaitTermination(60L)) {
        ExportGuardHolder.getInstance().release()
        DebugLog.info(
            getClassSimpleName(this),
            "awaitTermination--release"
        )
        withContext(Dispatchers.Main) {
            activity.finish()
        }
    }
}
