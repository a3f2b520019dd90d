/*
 * Extends BottomSelectAdapter for items that may have to be downloaded before use. Each holder
 * asks DownloadManager for the status of its downloadTag, registers with DownloadRegistry to get
 * progress callbacks, and shows either the download icon or the progress view. Clicks on the
 * square view run the header action, start a pending download when AdEligibilityChecker allows it,
 * ignore queued or running downloads, or call onItemClick. Subclasses supply the tag, URLs, paths,
 * size, local flag and the hooks, and a "state" payload reruns only refreshState.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.isActivityDestroyed

import download.DownloadManager

import photo.video.maker.music.slideshow.R

import util.AdEligibilityChecker
import toast.ToastUtils

import v4.DownloadProgressListener
import v4.DownloadRegistry

abstract class DownloadableAdapter<E, H : DownloadableAdapter<E, H>.DownloadHolder> :
    BottomSelectAdapter<E, H>() {

    /**
     * "state" reruns refreshState; if other payloads came with it, the parent also handles them,
     * either as the "check" update or as a full bind.
     */
    override fun onBindViewHolder(holder: H, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("state")) {
            holder.refreshState()
            if (payloads.size == 1) {
                return
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    abstract inner class DownloadHolder(itemView: View) :
        BottomSelectAdapter.BottomSelectHolder<E>(itemView), View.OnClickListener,
        DownloadProgressListener {
        protected val progressView: DownloadProgressView
        protected val downloadIcon: ImageView
        protected var downloadTag: String? = null
        /**
         * Cleared on every bind and refilled through the subclass hooks; both lists go to
         * DownloadManager.getStatus and to download.
         */
        protected val urlList: MutableList<String> = ArrayList()
        protected val pathList: MutableList<String> = ArrayList()
        private val squareView: View

        open fun startDownload(
            tag: String?,
            urls: List<String?>?,
            paths: List<String?>?,
            size: Long,
            listener: DownloadProgressListener?
        ) {
            // tag, urls and paths are asserted non-null here, so a null for any of them throws
            // NullPointerException.
            DownloadManager.download(tag!!, urls!!, paths!!, size, listener)
        }

        open fun refreshState() {
            if (item == null) {
                progressView.visibility = View.GONE
                downloadIcon.visibility = View.GONE
            } else {
                // Both views are hidden first and at most one is shown again from the status;
                // local items never show either.
                progressView.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                if (!isLocalItem) {
                    val status = DownloadManager.getStatus(downloadTag!!, pathList, urlList)
                    progressView.setState(status)
                    // Registers on every refresh so this holder gets callbacks for its current
                    // tag; the callbacks below drop tags that no longer match, since holders are
                    // reused for other items.
                    DownloadRegistry.register(downloadTag!!, this)
                    if (status == DownloadManager.STATE_NONE) {
                        downloadIcon.visibility = View.VISIBLE
                    }
                    if (status == DownloadManager.STATE_WAITING || status == DownloadManager.STATE_DOWNLOADING) {
                        progressView.visibility = View.VISIBLE
                    }
                }
            }
        }

        override fun onDownloadProgress(tag: String, progress: Long, max: Long) {
            if (downloadTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Shows progress as a fraction, so 250 of 1000 sets 0.25.
                progressView.setProgress(progress.toFloat() / max)
            }
        }

        override fun onDownloadStart(tag: String) {
            if (downloadTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
            }
        }

        override fun onDownloadEnd(tag: String, status: Int) {
            if (downloadTag == tag) {
                // Status 0 means success: onDownloadComplete runs before the view updates. Any
                // other status makes the item downloadable again, and onStateChanged runs in both
                // cases.
                if (status == 0) {
                    this.onDownloadComplete()
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon.visibility = View.INVISIBLE
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon.visibility = View.VISIBLE
                }
                onStateChanged()
            }
        }

        open fun isClickIgnored(position: Int): Boolean {
            return false
        }

        /**
         * The check icon is updated first, then the download state.
         */
        override fun refresh() {
            super.refresh()
            refreshState()
        }

        override fun onBindItem(item: E) {
            // bind stores the item before calling onBindItem, so this runs for every non-null
            // item: each list is cleared before its hook runs, and onItemBound comes last.
            if (this.item != null) {
                urlList.clear()
                onUrlsCleared()
                pathList.clear()
                onPathsCleared()
                onItemBound()
            }
        }

        override fun onClick(v: View) {
            val position: Int = this@DownloadHolder.bindingAdapterPosition
            // With the header shown, position 0 is the header row and only runs onFirstItemClick.
            if (isHeaderShown && position == 0) {
                onFirstItemClick()
                return
            }
            if (isClickIgnored(position)) {
                return
            }

            // Check download status
            if (!isLocalItem) {
                val state = DownloadManager.getStatus(downloadTag!!, pathList, urlList)
                if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                    // Running or queued
                    return
                }

                // Check network
                if (state == DownloadManager.STATE_NONE) {
                    // When the check fails, the click only shows the network error toast.
                    if (!AdEligibilityChecker.isEligible(activity)) {
                        ToastUtils.show(activity, R.string.network_request_exception, 500)
                        return
                    }

                    // The waiting state is shown at once, before DownloadManager sends any
                    // callback.
                    progressView.setState(DownloadProgressView.STATE_WAITING)
                    downloadIcon.visibility = View.GONE
                    startDownload(downloadTag, urlList, pathList, fileSize, this)
                    return
                }
            }
            // Reached for local items and for remote items whose status is none of none, waiting
            // or downloading.
            onItemClick()
        }

        init {
            progressView = itemView.findViewById(R.id.progress)
            downloadIcon = itemView.findViewById(R.id.download_icon)
            // Clicks come only from squareView; this removes the whole-row listener the base
            // holder set.
            itemView.setOnClickListener(null)
            squareView = itemView.findViewById(R.id.squareLayout)
            squareView.setOnClickListener(this)
        }

        override fun reset() {
            super.reset()
            progressView.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            icon.setBackgroundResource(R.drawable.transition_more_bg)
            // Glide does not allow loads for a destroyed activity, so the store icon and the
            // refresh are skipped then.
            if (activity.isActivityDestroyed()) {
                return
            }
            Glide.with(activity)
                .load(R.drawable.vector_drawable_transition_store)
                .priority(Priority.HIGH)
                .into(icon)
            refresh()
        }

        override fun applyIcon(icon: ImageView) {
            // Removes the background that reset sets for the header row, since this holder may
            // have shown the header before.
            icon.setBackgroundDrawable(null)
            icon.setTag(R.id.iv_theme_icon, itemTypeId)
            ImageLoader.loadImage(
                activity,
                fileName,
                icon,
                R.id.iv_theme_icon,
                itemTypeId,
                isLocalItem
            )
        }

        abstract fun onItemBound()

        abstract val itemTypeId: Int
        abstract val fileName: String?
        abstract val fileSize: Long
        abstract val isLocalItem: Boolean
        abstract fun onDownloadComplete()
        abstract fun onItemClick()
        abstract fun onFirstItemClick()
        abstract fun onStateChanged()
        abstract fun onUrlsCleared()
        abstract fun onPathsCleared()
    }
}
