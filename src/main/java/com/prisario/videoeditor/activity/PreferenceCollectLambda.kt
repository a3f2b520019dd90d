package com.prisario.videoeditor.activity

import com.prisario.videoeditor.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.g_2

class PreferenceCollectLambda(private val activity: SelectClipActivity) {
    suspend fun   run(){
        val flowCollector = ShowTypeCollector(activity)
        // Collection suspends this call for as long as the preference flow keeps emitting.
        g_2.k(SharedPreferencesUtil.getShowTypeFlow(), 1).collect(flowCollector)
    }
}
