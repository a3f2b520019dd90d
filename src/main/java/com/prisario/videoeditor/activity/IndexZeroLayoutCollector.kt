/*
 * Collects an Int flow for a layout fragment and selects the index-zero view, icon and label when
 * the value is exactly 0. Any nonzero value, including a negative one, selects the other group.
 */
package com.prisario.videoeditor.activity

import kotlinx.coroutines.flow.FlowCollector

class IndexZeroLayoutCollector(
    val fragment: SelectClipActivity.LayoutFragment,
) : FlowCollector<Int>{
    override suspend fun emit(it: Int) {
        val isIndexZero = it == 0
        fragment.binding!!.indexZeroView.isSelected = isIndexZero
        fragment.binding!!.indexZeroIcon.isSelected = isIndexZero
        fragment.binding!!.indexZeroLabel.isSelected = isIndexZero
        fragment.binding!!.indexNonZeroView.isSelected = !isIndexZero
        fragment.binding!!.indexNonZeroIcon.isSelected = !isIndexZero
        fragment.binding!!.indexNonZeroLabel.isSelected = !isIndexZero
    }
}
