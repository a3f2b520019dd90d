/*
 * Feeds the show-type preference flow into a ShowTypeCollector, skipping its first emission so
 * only later values are handled.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.drop

class PreferenceCollectLambda(private val activity: SelectClipActivity) {
    suspend fun   run(){
        val flowCollector = ShowTypeCollector(activity)
        SharedPreferencesUtil.getShowTypeFlow().drop(1).collect(flowCollector)
    }
}
