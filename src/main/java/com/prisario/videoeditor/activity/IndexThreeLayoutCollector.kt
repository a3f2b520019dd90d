/*
 * Collects an Int flow for a layout fragment and selects the index-three view, icon and label when
 * the value is exactly 3. Any other value selects the other group instead.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.flow.FlowCollector

class IndexThreeLayoutCollector(
    val fragment: SelectClipActivity.LayoutFragment ,
): FlowCollector<Int> {
    override suspend fun emit(it: Int) {
        val isIndexThree = it == 3
        fragment.binding!!.indexThreeView.isSelected = isIndexThree
        fragment.binding!!.indexThreeIcon.isSelected = isIndexThree
        fragment.binding!!.indexThreeLabel.isSelected = isIndexThree
        fragment.binding!!.indexOtherView.isSelected = !isIndexThree
        fragment.binding!!.indexOtherIcon.isSelected = !isIndexThree
        fragment.binding!!.indexOtherLabel.isSelected = !isIndexThree
    }
}
