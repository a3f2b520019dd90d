/*
 * Saves repository data locally, then releases and resets the export guard, all under a six-second
 * limit.
 */
package com.prisario.videoeditor.activity

import export.ExportGuardHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import kotlinx.coroutines.withTimeoutOrNull

suspend fun saveLocalWithTimeout() {
    // If the limit cancels the block before the guard calls run, they are skipped, and the null
    // result is ignored.
    withTimeoutOrNull(6000L) {
        MediaDataRepository.save2Local()
        ExportGuardHolder.getInstance().release()
        ExportGuardHolder.getInstance().reset()
    }
}
