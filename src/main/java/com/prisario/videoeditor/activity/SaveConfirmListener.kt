/*
 * Dialog callback that, on confirm, shows a loading indicator and then saves the view model's
 * selected clips on the IO dispatcher, inside the activity's lifecycle scope; cancel does nothing.
 */
package com.prisario.videoeditor.activity

import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.utils.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveConfirmListener(private val activity: SelectClipActivity) : DialogUtils.DialogCallback {

    override fun onConfirm() {
        val clips = activity.viewModel.selectedClips
        // With no clips selected, it shows no loading indicator and does not save.
        if (clips.isNotEmpty()) {
            activity.showLoading("")
            activity.lifecycleScope.launch { withContext(Dispatchers.IO) { activity.saveClips(clips) } }
        }
    }

    override fun cancel() {
    }

}
