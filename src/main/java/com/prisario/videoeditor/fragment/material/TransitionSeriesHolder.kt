/*
 * Binds one transition series to a list row: it shows the series icon and download state and
 * handles taps. A series with exactly one type goes through the base downloadable holder's
 * single-file flow, which is fed by loadUrlList, loadPathList and startDownload. A series with
 * several types is handled here instead: all of its downloadable request paths are checked and
 * fetched together as one group under the series name. A tap either downloads the missing files
 * behind the activity's download dialog or calls onOpen, whose action depends on the host
 * activity. Every use of item assumes a series has already been bound.
 */
package com.prisario.videoeditor.fragment.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.activity.ConfigProvider
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.TransitionSeriesActivity
import com.prisario.videoeditor.adapter.material.MaterialDownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.isContextDestroyed
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import config.AppConfig
import download.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import app.material.TransitionSeriesRegistry
import v4.DownloadProgressListener
import v4.DownloadRegistry

class TransitionSeriesHolder(itemView: View, activity: BaseActivity) : MaterialDownloadableAdapter.DownloadHolder<TransitionSeries>(itemView, activity),
    View.OnClickListener {

    init {
        // Loads the registry's manager each time a holder is created, so that isDownloaded can
        // query it for a type's state.
        TransitionSeriesRegistry.manager.load()
    }

    override fun getThemeId(): Int =
        viewType
    override fun getThemePath(): String? =
        cacheKey
    override fun getSize(): Long =
        itemId

    /**
     * Marker overlay for multi-type series. It is hidden for single-type rows, and also while a
     * group download waits or runs when cropping is enabled.
     */
    private val seriesImage: ImageView = itemView.findViewById(R.id.iv_series)
    private val vipLabelView: ImageView = itemView.findViewById<ImageView>(R.id.vip_label)

    private var viewType: Int = 0
    private var itemId: Long = 0
    private val pathGenerator = DownloadManager
    private val cacheKey = ""

    protected fun getSeriesImage(): ImageView {
        return seriesImage
    }

    /**
     * The ConfigProvider check comes first, so a host that is both kinds takes that branch. There,
     * applySeries runs inside the config model's launch on the activity's lifecycle scope, the
     * series is kept in AppConfig, and clip selection opens with material_create set.
     * TransitionSeriesActivity instead returns the series name and finishes. Any other host does
     * nothing.
     */
    override fun onOpen() {
        val aty: BaseActivity = activity as BaseActivity
        if (aty is ConfigProvider) {
            val config = aty as ConfigProvider
            config.getConfigModel().launch(aty.lifecycleScope) {
                MediaDataRepository.applySeries(item!!)
                AppConfig.pendingTransitionSeries = item
                activity.startActivity(Intent(activity, SelectClipActivity::class.java).putExtra("material_create", true))
            }
        } else if (aty is TransitionSeriesActivity) {
            val data = Intent()
            data.putExtra("result", item!!.name)
            aty.setResult(Activity.RESULT_OK, data)
            aty.finish()
        }
    }

    override val imageViewId: Int
        get() = R.id.iv_icon

    override fun isDownloaded(): Boolean {
        // Negative ids count as available and never download. Otherwise only the first type is
        // checked, even for a multi-type series.
        return if (item!!.id < 0) {
            true
        } else {
            TransitionSeriesRegistry.manager.isTypeDownloaded(
                item!!.types[0]!!
            )
        }
    }

    override fun onDownloadCompleted() {}

    /**
     * For a multi-type series, the group state is computed in a coroutine, and any earlier job is
     * cancelled first so a stale result cannot overwrite a rebound row. A single-type series hides
     * the marker and defers to the base holder.
     */
    override fun refreshDownloadState() {
        if (item!!.types.size > 1) {
            downloadJob?.cancel()
            downloadJob = activity.lifecycleScope.launch(Dispatchers.Main) {
                progressView?.visibility = View.GONE
                downloadIcon?.visibility = View.GONE
                downloadTag = item!!.name
                // Only non-null types that pass isDownTransi and have a request path take part.
                // For example, three types where one fails isDownTransi leave two paths.
                val transitions = item!!.types.filterNotNull().filter { it.isDownTransi() && it.requestPath != null }
                val requestPaths = transitions.map { it.requestPath!! }
                // 3: downloaded, 1 and 2: download in progress
                val state = if (requestPaths.isEmpty()) {
                    DownloadManager.STATE_DONE
                } else {
                    // Registers this holder under the series name, the same key just stored in
                    // downloadTag.
                    DownloadRegistry.register(item!!.name, this@TransitionSeriesHolder)
                    withContext(Dispatchers.IO) {
                        DownloadManager.getState(item!!.name, requestPaths)
                    }
                }
                // Clearing the tag once done means the downloadTag comparisons in the onClick
                // callbacks no longer match this row.
                if (state == DownloadManager.STATE_DONE) {
                    downloadTag = null
                }
                progressView?.setState(state)
                // With cropping enabled, the marker is hidden while the group is waiting or
                // downloading. With cropping disabled, it is always shown for multi-type rows.
                if (EditorConfigProvider.isCropEnabled()) {
                    if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                        seriesImage.visibility = View.GONE
                    } else {
                        seriesImage.visibility = View.VISIBLE
                    }
                } else {
                    seriesImage.visibility = View.VISIBLE
                }
                downloadIcon?.visibility = if (state == DownloadManager.STATE_DONE) View.GONE else View.VISIBLE
            }
        } else {
            seriesImage.visibility = View.GONE
            super.refreshDownloadState()
        }
    }

    /**
     * Picks the key that download events are matched against: the series name for a group,
     * otherwise the first type's request path. A null path leaves the previous tag in place.
     */
    override fun notifyDataChanged() {
        if (item!!.types.size > 1) {
            downloadTag = item!!.name
        } else {
            item!!.types[0]?.requestPath?.let {
                downloadTag = it
            }
        }
    }

    override fun refreshView() {
    }

    override fun onBindItem(item: TransitionSeries) {
        super.onBindItem(item)
    }

    override fun afterBind() {
        // Single-type rows never show the marker. It is hidden before the base bind logic runs.
        if (item!!.types.size == 1) {
            seriesImage.visibility = View.GONE
        }

        super.afterBind()
    }

    override fun bindImage(imageView: ImageView) {
        // Glide cannot start a load for a destroyed activity, so binding stops early.
        if(activity.isContextDestroyed()) return
        imageView.background = null
        // Stores the series id on the view under the icon id key. The same placeholder is used
        // both while loading and on error, and it varies with isLightStatusBar.
        imageView.setTag(R.id.iv_icon, item!!.id)
        val placeholder: Int =
            EditorConfigProvider.getErrorImage(
                !activity.isLightStatusBar, true
            )
        Glide.with(activity).load(item?.iconUrl ?: "")
            .centerInside()
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }

    override fun loadUrlList() {
        // Supplies the base single-file flow with the local target path that DownloadManager
        // derives from the first type's request path. Nothing is added when that path is null.
        item!!.types[0]?.requestPath?.let { urlList.add(pathGenerator.getLocalPath(it)) }
    }

    override fun loadPathList() {
        // Supplies the remote request path of the first type. If it is null, the list stays
        // unchanged.
        item!!.types[0]?.requestPath?.let { pathList.add(it) }
    }

    /**
     * A multi-type series with no downloadable paths opens at once. Otherwise the group state is
     * read on IO: done opens the series, none starts the group download, and any other state, such
     * as waiting or downloading, ignores the tap. Single-type series use the base click handling.
     */
    override fun onClick(v: View) {
        if (item!!.types.size > 1) {
            val transitions = item!!.types.filterNotNull().filter { it.isDownTransi() && it.requestPath != null }
            val requestPaths = transitions.map { it.requestPath!! }
            if (requestPaths.isNotEmpty()) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    val state = withContext(Dispatchers.IO) {
                        DownloadManager.getState(item!!.name, requestPaths)
                    }
                    // 3: already downloaded, 0: not downloaded yet
                    when (state) {
                        DownloadManager.STATE_DONE -> {
                            onOpen()
                        }

                        DownloadManager.STATE_NONE -> {
                            downloadIcon?.visibility = View.GONE
                            // The activity must provide adDialog, or the !! throws.
                            val dialog: DownloadADDialog = activity.adDialog!!
                            dialog.show()
                            dialog.setDownloadTag(item!!.name)
                            dialog.updateImage(item?.iconUrl ?: "", EditorConfigProvider.getErrorImage(false, true, false))
                            // Fetches every request path as one group named after the series. Each
                            // callback updates the dialog first, then this holder's own progress
                            // handlers.
                            DownloadManager.downloadAll(
                                item!!.name, requestPaths, 0L,
                                object : DownloadProgressListener {
                                    override fun onDownloadProgress(
                                        requestPath: String,
                                        progress: Long,
                                        contentLength: Long
                                    ) {
                                        dialog.onDownloadProgress(requestPath, progress, contentLength)
                                        this@TransitionSeriesHolder.onDownloadProgress(requestPath, progress, contentLength)
                                    }

                                    override fun onDownloadStart(requestPath: String) {
                                        dialog.onDownloadStart(requestPath)
                                        this@TransitionSeriesHolder.onDownloadStart(requestPath)
                                        // The marker is hidden only when the started path equals
                                        // this row's tag and cropping is enabled. The end callback
                                        // below restores it under the same condition.
                                        if (downloadTag == requestPath && EditorConfigProvider.isCropEnabled()) {
                                            getSeriesImage().visibility = View.GONE
                                        }
                                    }

                                    override fun onDownloadEnd(requestPath: String, code: Int) {
                                        dialog.onDownloadEnd(requestPath, code)
                                        this@TransitionSeriesHolder.onDownloadEnd(requestPath, code)
                                        if (downloadTag == requestPath && EditorConfigProvider.isCropEnabled()) {
                                            getSeriesImage().visibility = View.VISIBLE
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            } else {
                onOpen()
            }
        } else {
            super.onClick(v)
        }
    }

    /**
     * Ignores every argument it is given. It always downloads the first type's request path and
     * mirrors each callback to both the shared dialog and this holder, so the dialog and the row
     * show the same progress.
     */
    override fun startDownload(
        itemID: String?,
        downloadTaskUrlList: MutableList<String>?,
        downloadPathList: MutableList<String>?,
        itemSize: Long,
        listener: DownloadProgressListener?
    ) {
        val dialog: DownloadADDialog = activity.adDialog!!
        dialog.show()
        // The dialog is tagged with the same request path that is downloaded, so its progress
        // matches this file.
        dialog.setDownloadTag(item!!.types[0]!!.requestPath)
        dialog.updateImage(item?.iconUrl ?: "", EditorConfigProvider.getErrorImage(false, true, false))
        DownloadManager.download(
            item!!.types[0]!!.requestPath,
            object : DownloadProgressListener {
                override fun onDownloadProgress(requestPath: String, progress: Long, contentLength: Long) {
                    dialog.onDownloadProgress(requestPath, progress, contentLength)
                    this@TransitionSeriesHolder.onDownloadProgress(requestPath, progress, contentLength)
                }

                override fun onDownloadStart(requestPath: String) {
                    dialog.onDownloadStart(requestPath)
                    this@TransitionSeriesHolder.onDownloadStart(requestPath)
                }

                override fun onDownloadEnd(requestPath: String, code: Int) {
                    dialog.onDownloadEnd(requestPath, code)
                    this@TransitionSeriesHolder.onDownloadEnd(requestPath, code)
                }
            }
        )
    }
}
