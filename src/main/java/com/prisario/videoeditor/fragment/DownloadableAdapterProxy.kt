/*
 * Shows grouped media items whose entries may still be remote, with a download progress view on
 * each item on top of the base media adapter. At bind time each holder records the path of the
 * item it shows and sets an initial state: a path not starting with "http" is shown as done, and
 * any other path is asked of DownloadManager against its local target. Each holder then receives
 * download start, progress and end callbacks and updates only when the URL matches its recorded
 * path. A successful end also rewrites the matching entries in mediaMap to local paths, so later
 * binds treat them as done.
 */
package com.prisario.videoeditor.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prisario.videoeditor.adapter.MediaAdapterProxy
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.download.DownloadProgressView
import download.DownloadManager
import download.DownloadRoot
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener

class DownloadableAdapterProxy(context: Context, dates: List<String>, hashMap: Map<String, List<MediaEntity>>, nativeData: List<MediaEntity>) : MediaAdapterProxy(context, dates, hashMap, nativeData) {

    inner class DownloadableHolder(itemView: View) : MediaAdapterProxy.MyViewHolder(itemView), DownloadProgressListener {
        private val progressView: DownloadProgressView = itemView.findViewById(R.id.progress)
        private var currentPath: String = ""
        override fun reset() {
            TODO()
        }

        fun getProgressView(): DownloadProgressView {
            return progressView
        }

        fun setCurrentPath(currentPath: String) {
            this.currentPath = currentPath
        }

        /**
         * Progress is a fraction of the file. For example, 512 of 2048 bytes animates the view
         * from its current value to 0.25.
         */
        override fun onDownloadProgress(url: String?, curPos: Long, fileSize: Long) {
            if (currentPath == url) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                ObjectAnimator.ofFloat(progressView, "progress", progressView.progress, curPos * 1.0f / fileSize).start()
            }
        }

        override fun onDownloadStart(url: String?) {
            if (currentPath == url) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // A new download restarts the bar at zero so leftover progress from a recycled
                // holder is not kept.
                progressView.progress = 0f
            }
        }

        override fun onDownloadEnd(url: String?, state: Int) {
            if (currentPath == url) {
                // A state of 0 is treated as success and any other value as failure, which resets
                // the view to its idle state.
                if (state == 0) {
                    progressView.setState(DownloadProgressView.STATE_DONE)
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                }
            }
            // This rewrite runs whether or not this holder shows the URL. It drops the download
            // prefix plus a further fixed 15 characters, and the second '/'-separated segment of
            // the rest must be a mediaMap key or the !! throws.
            if (state == 0) {
                val path = url!!.substring(DownloadRoot.DOWNLOAD_PREFIX.length + 15)
                val groupName = path.split('/')[1]
                val list = mediaMap[groupName]!!
                for (entity in list) {
                    if (entity!!.path == url) {
                        entity.path = DownloadRoot.LOCAL_ROOT + path
                    }
                }
            }
        }
    }

    override fun bindViewHolder(holder: MyViewHolder, groupPosition: Int, childPosition: Int) {
        super.bindViewHolder(holder, groupPosition, childPosition)
        val dates = getDates()!!
        val date = dates[groupPosition]
        val list = mediaMap[date]!!
        val entity = list[childPosition]!!
        val path = entity.path
        (holder as DownloadableHolder).setCurrentPath(path)
        if (!path.startsWith("http")) {
            (holder as DownloadableHolder).getProgressView().setState(DownloadProgressView.STATE_DONE)
            return
        }
        // The local target keeps the part of the path after SERVER_ROOT, so a remote path is
        // expected to start with SERVER_ROOT.
        val local = DownloadRoot.LOCAL_ROOT + entity.path.substring(DownloadRoot.SERVER_ROOT.length)
        (holder as DownloadableHolder).getProgressView().setState(DownloadManager.getDownloadState(entity.path, local))
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
        return DownloadableHolder(LayoutInflater.from(context).inflate(R.layout.item_material_media_layout, parent, false))
    }
}
