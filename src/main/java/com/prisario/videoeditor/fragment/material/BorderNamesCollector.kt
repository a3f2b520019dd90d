/*
 * Collects each emission of the inner border flow and rebuilds the category tabs from
 * BorderCatalog. The emitted number is not read; titles, adapter and tabs are always rebuilt from
 * the catalog and the fragment. A pending type on the fragment picks its tab once and is then
 * cleared, so later emissions leave the selected tab alone.
 */
package com.prisario.videoeditor.fragment.material

import app.material.BorderCatalog
import kotlinx.coroutines.flow.FlowCollector
import media.view.Analytics
import java.util.ArrayList

// Rebuilds the tabs and pages each time the inner border data is updated
internal class BorderNamesCollector(private val fragment: InnerBorderCategoryFragment) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {

        collectBorders(value)
    }

        private fun collectBorders(value: Int) {
            val typeNames = BorderCatalog.getTypeNames()
            val displayNames: MutableList<String> = ArrayList(typeNames.size)
            for (typeName in typeNames) {
                displayNames.add(BorderCatalog.getDisplayName(typeName, fragment.getResources()))
            }
            // Titles are set first because the adapter's item count and the tab text both read
            // them.
            fragment.titles = displayNames
            fragment.binding.c.setAdapter(fragment.pageAdapter)
            fragment.attachTabMediator()
            fragment.pageAdapter.notifyDataSetChanged()
            Analytics.setPageName()
            if (fragment.type != null) {
                // The index comes from the same type-name list that produced the titles, so it
                // matches the tab position.
                val index = BorderCatalog.getTypeNames().indexOf(fragment.type)
                fragment.binding.c.setCurrentItem(index, false)
                fragment.type = null
            }
        }
}
