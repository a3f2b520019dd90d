/*
 * Forwards every download event to two receivers: the fragment's dialog and the holder's callback.
 */
package com.prisario.videoeditor.fragment

import v4.DownloadProgressListener

/** PagStickerHolder 下载进度监听对象，同时转发到 dialog 和当前 holder。 */
internal class PagDownloadProgressListener(
    private val fragment: MyStickerDialogFragment,
    private val holder: MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder,
) : DownloadProgressListener {
    /**
     * Each callback passes identical arguments to both receivers, dialog first and holder second.
     */
    override fun onDownloadProgress(url: String, downloadSize: Long, totalSize: Long) {
        // The dialog is looked up again on every event rather than kept in a field.
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadProgress(url, downloadSize, totalSize)
        holder.callback.onDownloadProgress(url, downloadSize, totalSize)
    }

    override fun onDownloadStart(url: String) {
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadStart(url)
        holder.callback.onDownloadStart(url)
    }

    /**
     * errorType is passed through unchanged, so both receivers must interpret it the same way.
     */
    override fun onDownloadEnd(url: String, errorType: Int) {
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadEnd(url, errorType)
        holder.callback.onDownloadEnd(url, errorType)
    }
}
