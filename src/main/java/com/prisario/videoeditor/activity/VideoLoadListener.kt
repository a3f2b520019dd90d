/*
 * Each download callback posts its change to the progress row's view, so the change runs on the
 * main thread whichever thread reports. Start shows the row and error only hides it. End hides the
 * row and asks the adapter to rebind this holder's item.
 */
package com.prisario.videoeditor.activity

import android.view.View
import v4.DownloadProgressListener

/** Download of an online video shown on a preview page: the progress row shows while it runs, then the page is bound again. */
class VideoLoadListener(
    private val holder: PreviewPhotoActivity.MediaViewHolder.VideoHolder,
    private val activity: PreviewPhotoActivity,
    private val adapter: PreviewPhotoActivity.MediaViewHolder
) : DownloadProgressListener {
    override fun onDownloadStart(tag: String) {
        holder.progressIndicator.post { holder.progressIndicator.visibility = View.VISIBLE }
    }

    override fun onDownloadEnd(tag: String) {
        holder.progressIndicator.post {
            holder.progressIndicator.visibility = View.GONE
            // Skips the rebind once the activity is destroyed or the holder has no adapter
            // position (-1).
            if (!activity.isDestroyed && holder.bindingAdapterPosition >= 0) {
                adapter.notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    override fun onDownloadError(tag: String, code: Int) {
        holder.progressIndicator.post { holder.progressIndicator.visibility = View.GONE }
    }
}
