/*
 * Callbacks an export command reports to: when it starts, how far it has got, a failure, and its
 * end.
 */
package com.prisario.mediasdk.module.mediacodec

/** Progress of a command run by MediaExportManager.executeTask(s); percent is 0 to 100. */
interface OnEditorListener {
    fun onStart()
    fun onProgress(percent: Float)
    fun onError(msg: String)
    fun onFinish()
}
