/*
 * Works like IntPreferenceCollector, but the key is fixed to
 * SharedPreferencesUtil.SELECT_STICKER_TYPE_VALUE, so callers pass no key.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class SelectStickerTypeCollector(private val collector: FlowCollector<Int?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent entry is passed on as null, so collectors must supply their own default.
        collector.emit(value[intPreferencesKey(SharedPreferencesUtil.SELECT_STICKER_TYPE_VALUE)])
    }
}
