/*
 * Relays download events for one sticker holder to the fragment's ad dialog and to the holder's
 * own dialog, while updating the holder's progress bar and list. On end, the result code chooses
 * between a failure toast, a refreshed item list and a download alert.
 */
package com.prisario.videoeditor.fragment

import android.view.View
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import v4.DownloadProgressListener

class StickerDownloadListener(
    private val fragment: MyStickerDialogFragment,
    private val holder: MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder,
) : DownloadProgressListener {
    override fun onDownloadProgress(url: String, current: Long, max: Long) {
        // Percentage as a float; for example, 50 of 200 gives 25.0.
        val progress = (current / max.toFloat()) * 100
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadProgress(url, current, max)
        holder.binding.downloadProgress.progress = progress
        // The holder's dialog gets events only while it is showing. A null or hidden dialog is
        // skipped, but the ad dialog always gets them.
        MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder.getDialog(holder)
            ?.takeIf { it.isShowing }?.onDownloadProgress(url, current, max)
    }

    override fun onDownloadStart(url: String) {
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadStart(url)
        MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder.getDialog(holder)
            ?.takeIf { it.isShowing }?.onDownloadStart(url)
    }

    override fun onDownloadEnd(url: String, isSuccess: Int) {
        MyStickerDialogFragment.getAdDialog(fragment).onDownloadEnd(url, isSuccess)
        // Refreshes the list for every result code before the code-specific step.
        holder.adapter.notifyDataSetChanged()
        // Codes other than 0, 1 and 2 only refresh the list and forward the event.
        when (isSuccess) {
            1 -> ToastUtils.show(
                MyStickerDialogFragment.getBaseActivity(fragment),
                R.string.p_download_failed,
                500
            )

            0 -> {
                holder.binding.downloadProgress.visibility = View.GONE
                holder.adapter.setItems(holder.names, true)
            }

            2 -> {
                DownloadManager.showDownloadAlert(MyStickerDialogFragment.getBaseActivity(fragment))
            }
        }
        MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder.getDialog(holder)
            ?.takeIf { it.isShowing }?.onDownloadEnd(url, isSuccess)
    }
}
