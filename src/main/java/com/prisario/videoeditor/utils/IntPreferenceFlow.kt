/*
 * Exposes one Int preference as its own Flow by collecting the Preferences flow through
 * IntPreferenceCollector.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        // Each upstream snapshot yields one emission, even when this value is unchanged.
        flow.collect(IntPreferenceCollector(collector,key))
    }
}
