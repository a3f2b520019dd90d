package com.prisario.videoeditor.activity

import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.MediaListModel

/** The pickers' statics outlive a test (the bus keeps earlier tests' screens subscribed): a fresh process's state. */
object PickerSteps {
    fun freshProcess() {
        MediaListModel.reset()
        MediaDataRepository.clearData()
        AppBus::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SelectClipActivity.activityRef = null
        SelectClipActivity.ownerRef = null
        SelectClipActivity.viewModelOwnerRef = null
    }
}
