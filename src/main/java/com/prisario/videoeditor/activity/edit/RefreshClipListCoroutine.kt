/*
 * Reloads the clip adapter from the operated items and updates the shown count. It then hides
 * loading and the split popup.
 */
package com.prisario.videoeditor.activity.edit

internal suspend fun EditClipActivity.refreshClipList(activity: EditClipActivity) {
    val adapter = activity.getClipAdapter()
    adapter!!.replaceItems(activity.getOperateItems(), true)
    activity.updateClipCount(adapter.itemCount)
    activity.dismissLoading()
    activity.getSplitPopup()!!.dismiss()
}
