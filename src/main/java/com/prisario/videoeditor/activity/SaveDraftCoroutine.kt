/*
 * Saves a draft on leaving the select-clip screen. It releases the export guard, runs the
 * repository's destroy step, and logs how many items remain. It then refreshes state and finishes
 * the activity on the main thread.
 */
package com.prisario.videoeditor.activity

import export.ExportGuardHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.getClassSimpleName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SelectClipActivity.saveDraftCoroutine(scope: CoroutineScope) {
    ExportGuardHolder.instance().release()
    MediaDataRepository.onDestory()
    // The !! throws if the repository has no operate list after onDestory.
    DebugLog.info(scope.getClassSimpleName(), "size:" + MediaDataRepository.getDataOperate()!!.size)
    // The caller's dispatcher is unknown here, so the activity calls run on the main dispatcher.
    withContext(Dispatchers.Main){
        refreshState()
        finish()
    }
}
