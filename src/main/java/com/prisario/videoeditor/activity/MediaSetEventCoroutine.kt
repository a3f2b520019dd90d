/*
 * Sets the load-media view model to state 10 when the selected index is -1, otherwise to 11. It
 * then asks the view model to load a set for that index, using the event's text.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.Event.IndexedTextEvent
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel

internal suspend fun SelectClipActivity.mediaSetEventCoroutine(event: IndexedTextEvent) {
    if (getSelectedIndex() == -1) {
        (viewModel as LoadMediaViewModel).setState(10)
    } else {
        (viewModel as LoadMediaViewModel).setState(11)
    }
    (viewModel as LoadMediaViewModel).loadSet(getSelectedIndex(), event.text)
}
