/*
 * Writes each emitted Boolean into the filter activity's resultOk flag, so the latest value wins.
 */
package com.prisario.videoeditor.activity.edit

import kotlinx.coroutines.flow.FlowCollector

internal class SelectionFlowCollector(private val activity: EditFilterActivity) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.resultOk = value
    }
}
