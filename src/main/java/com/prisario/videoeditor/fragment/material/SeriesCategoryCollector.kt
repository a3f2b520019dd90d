/*
 * Rebuilds the transition series tabs from TransitionSeriesRegistry and serves as the
 * collectLatest block of TransitionSeriesCategoryFragment. It sets the titles, reattaches the tab
 * mediator and refreshes the pager. Then it moves once to the stored type and clears it.
 */
package com.prisario.videoeditor.fragment.material

import media.view.Analytics
import app.material.TransitionSeriesRegistry

class SeriesCategoryCollector(private val fragment: TransitionSeriesCategoryFragment) {

    /**
     * The value passed in is not read.
     */
    suspend fun invoke(value: Int) {
        val categories = ArrayList<String>()

        val types = TransitionSeriesRegistry.typeNames
        val categoryNames =
            types.map {  TransitionSeriesRegistry.getDisplayName(
                it,
                fragment.resources
            )
            }

        // In single mode the first category is left out
        val usedCategories =
            if (fragment.isSingle()) {
                categoryNames.subList(1, categoryNames.size)
            } else {
                categoryNames
            }
        categories.addAll(usedCategories)

        fragment.setCategories(categories)
        fragment.attachTabMediator()

        val categoryBinding = fragment.binding
        categoryBinding.c.adapter!!.notifyDataSetChanged()

        Analytics.record()

        fragment.getType2()?.let {
            val fullTypes = TransitionSeriesRegistry.typeNames
            // The same first entry is dropped here so the index lines up with the tab list. With
            // types [A, B, C] in single mode, the titles are [B, C] and type C selects index 1.
            val actualTypes =
                if (fragment.isSingle()) fullTypes.subList(1, fullTypes.size) else fullTypes
            val index = actualTypes.indexOf(it)
            categoryBinding.c.setCurrentItem(index, false)
            fragment.setType2(null)
        }
    }
}
