/*
 * Adds an item to the activity's bottom adapter, then reports the adapter's new selected count and
 * duration to the activity.
 */
package com.prisario.videoeditor.activity

import com.prisario.mediasdk.module.entity.MediaItem

class AddMediaItemLambda (
    val activity: SelectClipActivity,
    val item: MediaItem
){
     fun run(){
        activity.bottomAdapter!!.addItem(item)
        val selectedCount = activity.bottomAdapter!!.getSelectedCount()
        activity.updateSelectedCount(selectedCount, activity.bottomAdapter!!.getSelectedDuration())
    }
}
