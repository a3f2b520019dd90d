/*
 * Exposes one String preference as its own Flow by collecting the Preferences flow through
 * StringPreferenceCollector.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringPreferenceFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each upstream snapshot yields one emission, even when this key's value is unchanged.
        flow.collect(StringPreferenceCollector(collector,key))
    }
}
