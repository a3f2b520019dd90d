/*
 * Exposes one Boolean preference as its own Flow by collecting the Preferences flow through
 * BooleanPreferenceCollector.
 */
package com.prisario.videoeditor.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class BooleanPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Each upstream snapshot yields one emission, even when this key's value is unchanged.
        flow.collect(BooleanPreferenceCollector(collector,key))
    }
}
