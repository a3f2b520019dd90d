/*
 * Shows a cancelable loading dialog while the export manager connects, and hides it on disconnect
 * or after five seconds, whichever comes first.
 */
package com.prisario.videoeditor.model

import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.videoeditor.base.BaseActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class LoadingConnectingCallback(val activity: BaseActivity) :
    MediaExportManager.ConnectingListener {
    var continuation: Continuation<Unit>? = null
    override fun connecting() {
        activity.showCancelableLoading(true, "")
        activity.lifecycleScope.launch {
            val result = withTimeoutOrNull(5000) {
                suspendCancellableCoroutine<Unit> { c -> continuation = c }
            }
            // Null means 5000 ms passed without a disconnect, so the loading is hidden here and
            // the continuation is dropped.
            if (result == null) {
                activity.dismissLoading()
                continuation = null
            }
        }
    }

    override fun onDisconnected() {
        activity.dismissLoading()
        // Resuming completes the timeout block with Unit, so the coroutine skips its own
        // dismissal.
        continuation?.resume(Unit)
        continuation = null
    }
}
