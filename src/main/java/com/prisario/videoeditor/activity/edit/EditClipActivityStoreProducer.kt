/*
 * Hands out the activity's view-model store on demand, read each time the function is invoked.
 */
package com.prisario.videoeditor.activity.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class EditClipActivityStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
