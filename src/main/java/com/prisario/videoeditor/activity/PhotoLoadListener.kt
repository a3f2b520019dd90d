package com.prisario.videoeditor.activity

import androidx.appcompat.widget.AppCompatImageView
import v4.DownloadProgressListener

/** Download of an online photo shown on a preview page: once it is done the page is bound again from the file. */
class PhotoLoadListener(
    private val activity: PreviewPhotoActivity,
    private val holder: PreviewPhotoActivity.MediaViewHolder.PhotoHolder,
    private val imageView: AppCompatImageView
) : DownloadProgressListener {
    override fun onDownloadEnd(tag: String) {
        imageView.post {
            if (!activity.isDestroyed && holder.bindingAdapterPosition >= 0) {
                activity.adapter.notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }
}
