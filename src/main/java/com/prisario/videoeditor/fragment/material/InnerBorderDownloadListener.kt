/*
 * Fans out download callbacks for one inner-border item: each of the three
 * DownloadProgressListener events is passed with the same arguments first to the shown download
 * dialog, then to the item's holder, so both track the same tag.
 */
package com.prisario.videoeditor.fragment.material

import com.prisario.videoeditor.view.dialog.DownloadADDialog
import v4.DownloadProgressListener

internal class InnerBorderDownloadListener(
    private val dialog: DownloadADDialog,
    private val holder: MaterialInnerBorderAdapter.InnerBorderHolder
) :
    DownloadProgressListener {
    override fun onDownloadProgress(tag: String, progress: Long, currentSize: Long) {
        dialog.onDownloadProgress(tag, progress, currentSize)
        holder.onDownloadProgress(tag, progress, currentSize)
    }

    override fun onDownloadStart(tag: String) {
        dialog.onDownloadStart(tag)
        holder.onDownloadStart(tag)
    }

    override fun onDownloadEnd(tag: String, isCompleted: Int) {
        dialog.onDownloadEnd(tag, isCompleted)
        holder.onDownloadEnd(tag, isCompleted)
    }
}
