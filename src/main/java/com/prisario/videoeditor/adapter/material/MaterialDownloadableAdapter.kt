/*
 * Gives material list items a download indicator, and lets a click either start a download or open
 * an item that is already available. When an item is bound, its holder clears urlList and pathList
 * and has the subclass refill them. afterBind then runs refreshDownloadState, which hands the
 * holder to DownloadRegistry under its tag and asks DownloadManager for the state on the IO
 * dispatcher. A click goes to checkDownloaded, which opens the item, ignores the click, or starts
 * a download with the holder as listener. The progress callbacks act only when their tag matches
 * downloadTag; a successful end calls onDownloadCompleted and then refreshView.
 */
package com.prisario.videoeditor.adapter.material

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.utils.ImageLoader
import download.DownloadManager
import com.prisario.videoeditor.model.download.DownloadProgressView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry

abstract class MaterialDownloadableAdapter<E, H : MaterialDownloadableAdapter.DownloadHolder<E>>(
    mActivity: BaseActivity
) : MaterialBaseAdapter<E, H>() {

    val activity: BaseActivity = mActivity

    /**
     * A "state" payload only re-runs the download-state refresh. A full rebind through the
     * superclass happens only when there are no payloads, so a payload list without "state"
     * changes nothing here.
     */
    override fun onBindViewHolder(holder: H, position: Int, payloads: List<Any>) {
        if (payloads.contains("state")) {
            holder.refreshDownloadState()
        }
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    abstract class DownloadHolder<E> : MaterialBaseHolder<E>, View.OnClickListener,
        DownloadProgressListener {
        val activity: BaseActivity

        protected val progressView: DownloadProgressView
        private val squareView: View
        var downloadIcon: ImageView? = null
            private set
        /**
         * urlList and pathList are refilled on each bind by loadUrlList and loadPathList. They are
         * passed together to DownloadManager for both the state query and the download.
         */
        protected val urlList: MutableList<String> = mutableListOf()
        protected val pathList: MutableList<String> = mutableListOf()
        /**
         * Callbacks whose tag differs from this value are ignored. refreshDownloadState turns a
         * null value into "" before passing it on.
         */
        protected var downloadTag: String? = null
        /**
         * Holds the latest refresh coroutine, so a new refresh can cancel one whose IO query is
         * still pending.
         */
        var downloadJob: Job? = null


        constructor(itemView: View, mActivity: BaseActivity) : super(itemView) {
            this.activity = mActivity
            // Removes any click listener from the whole item; only squareView reacts to clicks,
            // through onClick.
            itemView.setOnClickListener(null)
            this.progressView = itemView.findViewById<DownloadProgressView>(R.id.progress)
            this.downloadIcon = itemView.findViewById<ImageView?>(R.id.download_icon)
            this.squareView = itemView.findViewById(R.id.squareLayout)
            this.squareView.setOnClickListener(this)
        }

        // 下载成功之后的处理，由子类实现
        abstract fun onDownloadCompleted()

        abstract fun isDownloaded(): Boolean

        open fun startDownload(
            downloadTag: String?,
            urlList: MutableList<String>?,
            pathList: MutableList<String>?,
            size: Long,
            downloadProgressListener: DownloadProgressListener?
        ) {
            // Exactly one URL uses the single-file call, which takes neither pathList nor size. A
            // null or empty list, or one with several URLs, goes to downloadFiles, where a null
            // tag, urlList or pathList throws NullPointerException.
            if (urlList != null && urlList.size == 1) {
                DownloadManager.downloadFile(
                    downloadTag!!,
                    urlList.get(0),
                    downloadProgressListener
                )
            } else {
                DownloadManager.downloadFiles(
                    downloadTag!!,
                    urlList!!,
                    pathList!!,
                    size,
                    downloadProgressListener
                )
            }
        }

        /**
         * Both indicators are hidden first. An item that is already downloaded or missing
         * therefore ends with neither indicator shown.
         */
        open fun refreshDownloadState() {
            downloadJob?.cancel()
            downloadJob = activity.lifecycleScope.launch(Dispatchers.Main) {
                if (item == null) {
                    progressView.setVisibility(View.GONE)
                    downloadIcon?.setVisibility(View.GONE)
                    onDownloadStateChanged()
                    return@launch
                }
                progressView.setVisibility(View.GONE)
                downloadIcon?.setVisibility(View.GONE)
                if (isDownloaded()) {
                    onDownloadStateChanged()
                    return@launch
                }

                // A null tag is replaced with "" so the non-null assertions below cannot throw.
                if (downloadTag == null) {
                    downloadTag = ""
                }
                DownloadRegistry.bind(downloadTag!!, downloadTag!!, this@DownloadHolder)
                val downloadState = withContext(Dispatchers.IO) {
                    DownloadManager.getDownloadState(downloadTag!!, urlList, pathList)
                }
                // Skips applying the queried state if this job was cancelled while the IO query
                // ran, for example by a rebind.
                if (isActive) {
                    progressView.setState(downloadState)
                    // The download icon comes back only when nothing is downloaded or queued;
                    // every other state leaves it hidden.
                    if (downloadState == DownloadManager.STATE_NONE) {
                        downloadIcon?.setVisibility(View.VISIBLE)
                    }
                    onDownloadStateChanged()
                }
            }
        }

        open fun onDownloadStateChanged() {
        }

        open fun interceptClick(adapterPosition: Int): Boolean {
            return false
        }

        /**
         * Animates from the current progress to the new fraction. For example, 512 of 2048 gives a
         * target of 0.25. A total of 0 yields a non-finite target.
         */
        override fun onDownloadProgress(tag: String, progress: Long, total: Long) {
            if (downloadTag == tag) {
                downloadIcon?.setVisibility(View.GONE)
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                ObjectAnimator.ofFloat(
                    progressView,
                    "progress",
                    progressView.progress,
                    1f * progress / total
                ).start()
            }
        }

        override fun onDownloadStart(tag: String) {
            if (downloadTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0.0f)
                downloadIcon?.setVisibility(View.GONE)
            }
        }

        /**
         * An errCode of 0 counts as success, and onDownloadCompleted runs before the DONE state is
         * set. Any other code resets the view to NONE and shows the icon again. refreshView runs
         * in both cases.
         */
        override fun onDownloadEnd(tag: String, errCode: Int) {
            if (downloadTag == tag) {
                if (errCode == 0) {
                    onDownloadCompleted()
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon?.setVisibility(View.GONE)
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon?.setVisibility(View.VISIBLE)
                }
                refreshView()
            }
        }

        abstract fun refreshView()

        abstract fun loadUrlList()

        abstract fun loadPathList()

        abstract fun getSize(): Long

        override fun afterBind() {
            refreshDownloadState()
        }

        /**
         * Returns early when the holder's item property is null and ignores the parameter. The
         * lists are cleared before the subclass loads them, so repeated binds do not add duplicate
         * entries.
         */
        override fun onBindItem(item: E) {
            if (this.item == null) {
                return
            }
            pathList.clear()
            loadPathList()
            urlList.clear()
            loadUrlList()
            notifyDataChanged()
        }

        abstract fun notifyDataChanged()

        override fun onClick(v: View) {
            // Subclasses can consume the click by position through interceptClick; by default it
            // is not consumed.
            if (interceptClick(getBindingAdapterPosition())) {
                return
            }
            checkDownloaded()
        }

        override fun bindImage(imageView: ImageView) {
            imageView.setBackgroundDrawable(null)
            // The theme id is stored as a view tag under the same key that is passed to
            // ImageLoader.
            imageView.setTag(R.id.iv_theme_icon, getThemeId())
            ImageLoader.loadThemeIcon(
                activity,
                getThemePath(),
                imageView,
                R.id.iv_theme_icon,
                getThemeId(),
                isDownloaded()
            )
        }

        abstract fun getThemePath(): String?

        abstract fun getThemeId(): Int

        abstract fun onOpen()

        /**
         * An item that is already downloaded opens straight away. Otherwise the state is read on
         * the IO dispatcher. A waiting or running download ignores the click, NONE starts a
         * download, and any other state opens the item.
         */
        open fun checkDownloaded() {
            if (!isDownloaded()) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    val downloadState = withContext(Dispatchers.IO) {
                        DownloadManager.getDownloadState(downloadTag!!, urlList, pathList)
                    }
                    if (downloadState == DownloadManager.STATE_WAITING
                        || downloadState == DownloadManager.STATE_DOWNLOADING
                    ) {
                        return@launch
                    } else if (downloadState == DownloadManager.STATE_NONE) {

                        // 开始下载前,检测是否已经联网
                        if (!AdEligibilityChecker.isNetworkAvailable(
                                activity.applicationContext
                            )
                        ) {
                            // Without a network connection, a toast with duration 500 is shown and
                            // nothing is started or changed in the view.
                            ToastUtils.show(
                                activity,
                                R.string.network_request_exception,
                                500
                            )
                            return@launch
                        }

                        // The view shows WAITING before startDownload is called, and later changes
                        // when the listener callbacks arrive.
                        progressView.setState(DownloadProgressView.STATE_WAITING)
                        downloadIcon?.setVisibility(View.GONE)
                        startDownload(
                            downloadTag, urlList, pathList, getSize(),
                            this@DownloadHolder
                        )
                    } else {
                        onOpen()
                    }
                }
            } else {
                onOpen()
            }
        }
    }
}
