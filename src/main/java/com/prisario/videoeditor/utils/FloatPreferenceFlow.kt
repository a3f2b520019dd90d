/*
 * Exposes one Float preference as its own Flow by collecting the Preferences flow through
 * FloatPreferenceCollector.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FloatPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<Float?> {
    override suspend fun collect(collector: FlowCollector<Float?>) {
        // Each upstream snapshot yields one emission, even when this value is unchanged.
        flow.collect(FloatPreferenceCollector(collector,key))
    }
}
