/*
 * Fetches the media for an event's date from the view model. It then adds that media to the
 * activity if the event is selected, and removes it otherwise.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.Event.DateSelectEvent
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel

class MediaNotifyLambda(private val activity: SelectClipActivity,
    private val event: DateSelectEvent
) {
    suspend fun run() {
        val mediaList = (activity.viewModel as LoadMediaViewModel).getMediaListByDate(event.date)
        if (event.isSelected) {
            activity.addMediaList(mediaList!!)
        } else {
            activity.removeMediaList(mediaList!!)
        }
    }
}
