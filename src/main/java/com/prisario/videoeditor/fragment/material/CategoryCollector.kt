/*
 * Rebuilds the particle category tabs each time the particle flow emits: it reads display names
 * from ParticleCatalog, passes them to the fragment, rebinds the pager adapter and reattaches the
 * tab mediator, then jumps once to a pending category.
 */
package com.prisario.videoeditor.fragment.material

import media.view.Analytics
import app.material.ParticleCatalog
import kotlinx.coroutines.flow.FlowCollector

class CategoryCollector(private val fragment: ParticleCategoryFragment) : FlowCollector<Int> {
    /**
     * The emitted value is not read, so every emission rebuilds everything from the catalog.
     */
    override suspend fun emit(value: Int) {
        invoke(value)
    }

    suspend fun invoke(value: Int) {
        val categories =
            ParticleCatalog.getTypeNames().map {
                ParticleCatalog.getDisplayName(it, fragment.resources)
            }
        fragment.setCategories(categories)
        val categoryBinding = fragment.binding
        categoryBinding.c.adapter = fragment.pageAdapter
        fragment.pageAdapter!!.notifyDataSetChanged()
        fragment.attachTabMediator()

        Analytics.record()

        // Jump to the requested category once, then forget it
        fragment.type?.let {
            val index = ParticleCatalog.getTypeNames().indexOf(it)
            categoryBinding.c.setCurrentItem(index, false)
            fragment.type = null
        }
    }
}
