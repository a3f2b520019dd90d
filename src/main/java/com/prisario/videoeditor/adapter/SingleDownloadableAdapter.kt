/*
 * Narrows DownloadableAdapter holders to items that download from a single URL. The list-based
 * startDownload forwards only the first URL to the abstract single-URL version. refreshState shows
 * either the download icon or the progress view, based on the DownloadManager state for
 * getDownloadPath(). It also registers the holder for progress under downloadTag. onClick sends a
 * tap to the header handler, to a new download, or to onItemClick, in that order.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import util.AdEligibilityChecker
import toast.ToastUtils
import com.prisario.videoeditor.model.download.DownloadProgressView
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener
import v4.DownloadRegistry

abstract class SingleDownloadableAdapter<E, H : SingleDownloadableAdapter<E, H>.DownloadHolder> :
    DownloadableAdapter<E, H>() {
    abstract inner class DownloadHolder(itemView: View) : DownloadableAdapter<E, H>.DownloadHolder(itemView),
        View.OnClickListener, DownloadProgressListener {
        final override fun startDownload(
            appName: String?,
            urls: List<String?>?,
            localPaths: List<String?>?,
            totalBytesExpected: Long,
            downloadFunctions: DownloadProgressListener?
        ) {
            // Only the first URL is used, and a null first entry ends the call without
            // downloading.
            startDownload(appName,urls!![0] ?: return,downloadFunctions)
        }

        open override fun refreshState() {
            // An unbound holder hides both indicators and registers nothing.
            if (item == null) {
                progressView.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                return
            }
            progressView.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            // Local items keep both indicators hidden and are never registered for progress.
            if (isLocalItem) return
            val state = DownloadManager.getState(getDownloadPath())
            progressView.state = state
            // Registration happens on every refresh, and downloadTag must already be set, or the
            // !! throws.
            DownloadRegistry.register(downloadTag!!, this)
            if (state == DownloadManager.STATE_NONE) {
                downloadIcon.visibility = View.VISIBLE
            }
            if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) progressView.visibility =
                View.VISIBLE
        }

        override fun onClick(v: View) {
            val index = bindingAdapterPosition
            if (isHeaderShown && index == 0) {
                onFirstItemClick()
            } else {
                if (!isLocalItem) {
                    val state = DownloadManager.getState(getDownloadPath())
                    // Taps are ignored while a download is waiting or running.
                    if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) return
                    if (state == DownloadManager.STATE_NONE) {
                        if (AdEligibilityChecker.isNetworkAvailable(activity)) {
                            // The progress view switches to waiting at once; the download path is
                            // passed as the only URL and downloadTag as the name.
                            progressView.state = DownloadProgressView.STATE_WAITING
                            downloadIcon.visibility = View.GONE
                            startDownload(downloadTag, listOf(getDownloadPath()), null, 0, this)
                        } else {
                            // Without a network, a toast is shown and no download starts.
                            ToastUtils.showToast(activity, R.string.network_request_exception, 500)
                        }
                        return
                    }
                }
                // Reached for local items and for remote items in any state other than none,
                // waiting or downloading.
                onItemClick()
            }
        }

        abstract fun startDownload(appName: String?, url: String, downloadFunctions: DownloadProgressListener?)
        abstract fun getDownloadPath(): String
    }


}
