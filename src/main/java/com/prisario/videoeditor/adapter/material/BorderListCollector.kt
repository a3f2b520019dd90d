package com.prisario.videoeditor.adapter.material

import app.material.BorderCatalog
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects border data for a specific type and updates the UI.
 */
class BorderListCollector(private val holder: InnerBorderPageHolder) : FlowCollector<Int> {
    /**
     * Every emission triggers a full reload; the emitted number itself is ignored.
     */
    override suspend fun emit(value: Int) {
        updateBorders(value)
    }

    /**
     * Reloads the border list for the holder's page tag and scrolls back to the top.
     * @param value The emitted value; it is not used.
     */
    private suspend fun updateBorders(value: Int) {
        // Reads pageTag at emit time, so a tag changed after collectData still takes effect on the
        // next emission.
        val borders = BorderCatalog.getBordersOfType(holder.pageTag)
        holder.adapter.setItems(borders)
        // Posted so the scroll runs after the view has handled the new adapter contents.
        holder.binding.root.post {
            scrollToTop(holder)
        }
    }

    /**
     * Scrolls the RecyclerView to the top.
     * @param holder The holder containing the RecyclerView.
     */
    private fun scrollToTop(holder: InnerBorderPageHolder) {
        holder.binding.root.scrollTo(0, 0)
    }
}
