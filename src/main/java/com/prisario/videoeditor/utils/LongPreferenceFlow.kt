/*
 * Exposes one Long preference as its own Flow by collecting the Preferences flow through
 * LongPreferenceCollector.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LongPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // Each upstream snapshot yields one emission, even when this value is unchanged.
        flow.collect(LongPreferenceCollector(collector,key))
    }
}
