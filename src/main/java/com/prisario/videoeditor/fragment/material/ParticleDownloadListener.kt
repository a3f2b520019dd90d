/*
 * Relays download events for one particle item: every start, progress and end callback goes, with
 * unchanged arguments, first to the download dialog and then to the ParticleSystemHolder that
 * started the download, so both follow the same tag.
 */
package com.prisario.videoeditor.fragment.material

import com.prisario.videoeditor.view.dialog.DownloadADDialog
import v4.DownloadProgressListener

internal class ParticleDownloadListener(
    private val dialog: DownloadADDialog,
    private val holder: MaterialParticleSystemAdapter.ParticleSystemHolder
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
