/*
 * Resets the export guard on the caller's context, and releases it if already expired. Only the
 * activity launch is switched to the main dispatcher.
 */
package com.prisario.videoeditor.activity.videotrim

import android.content.Intent
import export.ExportGuardHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 重置导出保护，超时则释放，然后在主线程打开裁剪详情页。
 */
suspend fun VideoTrimActivity.delayedOpenDetailsTask() {
    ExportGuardHolder.getInstance().reset()
    // 超时后强制释放
    if (ExportGuardHolder.getInstance().isExpired(60)) {
        ExportGuardHolder.getInstance().release()
    }
    withContext(Dispatchers.Main) {
        // startActivity is a UI call, hence Dispatchers.Main.
        startActivity(Intent(this@delayedOpenDetailsTask, VideoTrimDetailsActivity::class.java))
    }
}
