/*
 * Collects an Int flow for a layout fragment and mirrors it onto two view groups: the fill view,
 * icon and label are selected when the value equals CENTER_CROP's ordinal, and the fit group
 * otherwise.
 */
package com.prisario.videoeditor.activity

import android.widget.ImageView
import kotlinx.coroutines.flow.FlowCollector

class CropLayoutCollector(
    val fragment: SelectClipActivity.LayoutFragment,

    )   : FlowCollector<Int>
{

    override suspend fun emit(it: Int) {
        val isCropFill = it == ImageView.ScaleType.CENTER_CROP.ordinal
        fragment.binding!!.fillModeView.isSelected = isCropFill
        fragment.binding!!.fillModeIcon.isSelected = isCropFill
        fragment.binding!!.fillModeLabel.isSelected = isCropFill
        fragment.binding!!.fitModeView.isSelected = !isCropFill
        fragment.binding!!.fitModeIcon.isSelected = !isCropFill
        fragment.binding!!.fitModeLabel.isSelected = !isCropFill
    }
}
