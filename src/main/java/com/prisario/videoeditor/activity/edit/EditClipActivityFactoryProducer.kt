/*
 * Supplies the activity's default view-model factory on demand, reading it only when the function
 * is invoked.
 */
package com.prisario.videoeditor.activity.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class EditClipActivityFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
