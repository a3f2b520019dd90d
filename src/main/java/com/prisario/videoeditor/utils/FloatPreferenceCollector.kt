/*
 * Turns each Preferences snapshot into the Float stored under the given key name, so that one
 * setting can be read from the whole store.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

class FloatPreferenceCollector(
    private val collector: FlowCollector<Float?>,
    private val key: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The lookup yields null when the key is absent, and that null is passed on as is.
        collector.emit(value[floatPreferencesKey(key)])
    }
}
