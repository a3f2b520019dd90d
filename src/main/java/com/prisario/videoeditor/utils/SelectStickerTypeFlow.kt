/*
 * Exposes the sticker-type Int setting as a Flow by collecting Preferences through
 * SelectStickerTypeCollector.
 */
package com.prisario.videoeditor.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectStickerTypeFlow(
    private val flow: Flow<Preferences>
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        // Each upstream snapshot yields one emission, even when the value is unchanged.
        flow.collect(SelectStickerTypeCollector(collector))
    }
}
