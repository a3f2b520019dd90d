/*
 * Shows one grid page of slideshow themes for a single themeType and keeps each tile's download
 * state current. collectTypeThemeData re-reads the list from ThemeRepository on every emission of
 * DownloadDataHelper's combined flow and hands it to ThemeAdapter. The adapter binds each entity
 * to a ThemeHolder, whose bindEntity builds the download URL and path lists and a tag before
 * refreshState asks DownloadManager for the state off the main thread. A click either opens the
 * theme or starts a download shown in the activity's dialog. When a tile's download ends it posts
 * ThemeState on AppBus, and onDownloadStateChange on other pages redraws only the state of their
 * tiles.
 */
package com.prisario.videoeditor.adapter.holder

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.material.DownloadDataHelper
import theme.ThemeRepository

import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.PlaceholderEvent
import com.prisario.videoeditor.Event.ThemeState
import com.prisario.videoeditor.activity.RecycledPoolProvider
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.recyclerview.ThemeRecyclerItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

import media.view.Analytics

import download.DownloadManager

import photo.video.maker.music.slideshow.R

import org.greenrobot.eventbus.Subscribe

import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.DensityUtil
import toast.ToastUtils

import v4.DownloadProgressListener
import v4.DownloadRegistry

import java.util.ArrayList
import java.util.concurrent.CancellationException

open class TypeThemeHolder(itemView: View, mActivity: BaseActivity) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @LayoutRes
        private val layoutId = R.layout.layout_recyclerview
    }

    /**
     * Declared before adapter so the inner adapter's inflater can read activity while the holder
     * is still being constructed.
     */
    val activity: BaseActivity = mActivity
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview)
    val emptyView: View = itemView.findViewById(R.id.empty_view)
    val adapter: ThemeAdapter = createAdapter()
    /**
     * Kept so a repeated collectTypeThemeData cancels the earlier collector instead of running two
     * side by side.
     */
    var collectJob: Job? = null
        private set

    /**
     * Page category passed to ThemeRepository; in onDownloadStateChange a value of 9 matches
     * events for any theme type.
     */
    var themeType: Int = 0

    init {
        bindEmptyView()
        recyclerView.setHasFixedSize(false)
        // The three spacings are given in dp and converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(
            ThemeRecyclerItemDecoration(
                DensityUtil.dpToPx(mActivity, 10f),
                DensityUtil.dpToPx(mActivity, 5f),
                DensityUtil.dpToPx(mActivity, 8f)
            )
        )
        adapter.setHasStableIds(false)
        recyclerView.adapter = adapter
        // Keeps up to eight off-screen tiles bound, so scrolling back to them needs no rebind.
        recyclerView.setItemViewCacheSize(8)
        // With an activity-wide pool, tile views can be reused across several theme pages; every
        // page's adapter uses the single default view type.
        if (mActivity is RecycledPoolProvider) {
            recyclerView.setRecycledViewPool((mActivity as RecycledPoolProvider).recycledViewPool)
        }
        setupLayoutManager()
    }

    open fun bindEmptyView() {
        val emptyMsg = emptyView.findViewById<TextView>(R.id.empty_message)
        val emptyMsgInfo = emptyView.findViewById<TextView>(R.id.empty_message_info)

        // Throws if the drawable is missing; setBounds is needed because setCompoundDrawables
        // draws nothing without bounds.
        val startEmpty = ContextCompat.getDrawable(activity, R.mipmap.image_empty)!!
        startEmpty.setBounds(0, 0, startEmpty.minimumWidth, startEmpty.minimumHeight)
        emptyMsg.setCompoundDrawables(null, startEmpty, null, null)
        emptyMsgInfo.setText(R.string.network_exception_tip1)

        // Starts hidden; NestScrollVerticalRecyclerView.setEmptyView decides later whether it
        // shows.
        emptyView.visibility = View.GONE
    }

    open fun createAdapter(): ThemeAdapter {
        return ThemeAdapter()
    }

    open fun collectTypeThemeData() {
        collectJob?.cancel()
        // Runs in the activity's lifecycleScope, so collection stops when the activity is
        // destroyed.
        collectJob = activity.lifecycleScope.launch {
            // The emitted value is ignored; each emission only triggers a fresh read of this
            // page's themes.
            DownloadDataHelper.getCombinedFlow().collect {
                // A null repository result becomes an empty list, which makes updateThemes stop
                // any scrolling.
                val themeList = ThemeRepository.getThemes(themeType) ?: emptyList()
                Analytics.report()

                adapter.updateThemes(themeList)
                // Posted so the reset runs after the new items have been laid out.
                recyclerView.post { recyclerView.scrollTo(0, 0) }
                if (recyclerView is NestScrollVerticalRecyclerView) {
                    val scrollRecyclerView = recyclerView as NestScrollVerticalRecyclerView
                    scrollRecyclerView.setEmptyView(emptyView)
                }
            }
        }
    }

    /**
     * Runs when the event is delivered on the bus and rebuilds the grid so the column count is
     * chosen again.
     */
    @Subscribe
    open fun onConfigChange(event: PlaceholderEvent) {
        setupLayoutManager()
    }

    @Subscribe
    open fun onDownloadStateChange(event: ThemeState) {
        val currentType = event.currentThemeType
        // Example: for an event with currentThemeType 2 and themeType 5, the page of type 5 and a
        // page of type 9 refresh, while the page of type 2 skips, because its tile already updated
        // itself.
        if (currentType != themeType && (event.themeType == themeType || themeType == 9)) {
            adapter.refreshItems()
        }
    }

    protected open fun setupLayoutManager() {
        // Three columns on tablets, two otherwise; a new manager is built on each call.
        val spanCount = if (ScreenUtil.isTablet(activity)) 3 else 2
        val layoutManager = GridLayoutManager(activity, spanCount).apply {
            isItemPrefetchEnabled = true
            // Prefetches four items ahead to reduce binding work during fast scrolls.
            initialPrefetchItemCount = 4
        }
        recyclerView.layoutManager = layoutManager
    }

    open inner class ThemeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
        @LayoutRes
        open val itemLayoutRes = R.layout.item_all_theme
        
        /**
         * Nullable; getItemCount reports zero when it is null.
         */
        private var themes: List<SlideshowEntity>? = ArrayList()
        private val inflater: LayoutInflater = activity.layoutInflater

        val themesList: List<SlideshowEntity>?
            get() = themes

        /**
         * Any non-empty payload makes the payload bind call only refreshState, leaving the cover
         * and name untouched.
         */
        fun refreshItems() {
            notifyItemRangeChanged(0, itemCount, "state")
        }

        open fun updateThemes(themes: List<SlideshowEntity>?) {
            // A null or empty list stops any fling before the items disappear.
            if (themes.isNullOrEmpty()) {
                recyclerView.stopScroll()
            }
            this.themes = themes
            // Whole-list notify, since ids are not stable and the list is replaced outright.
            notifyDataSetChanged()
        }

        /**
         * Replaces the data without notifying, so the caller must trigger a refresh or the view
         * will not match itemCount.
         */
        fun setThemesSilently(themes: List<SlideshowEntity>?) {
            this.themes = themes
        }

        override fun getItemCount(): Int {
            return themes?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ThemeHolder) {
                // Copied before bindEntity, because bindEntity ends in refreshState and
                // onDownloadEnd later posts this value.
                holder.themeType = themeType
                // Safe from a null list only because itemCount is zero then and RecyclerView binds
                // no positions.
                val entity = themes!![position]
                holder.bindEntity(entity)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(itemLayoutRes, parent, false)
            return ThemeHolder(view, activity)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.isEmpty()) {
                // With no payloads the base call forwards to the two-argument full bind above.
                super.onBindViewHolder(holder, position, payloads)
            } else {
                if (holder is ThemeHolder) {
                    holder.refreshState()
                }
            }
        }
    }

    /**
     * Also acts as a DownloadProgressListener, so DownloadManager callbacks for its tag update the
     * tile directly.
     */
    open class ThemeHolder(itemView: View, mActivity: BaseActivity) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener,
        DownloadProgressListener {
        val activity: BaseActivity = mActivity
        var themeType = -1

        private val vipLabel: ImageView? = itemView.findViewById(R.id.vip_label)
        private val progressView: DownloadProgressView = itemView.findViewById(R.id.progress)
        val downloadIcon: ImageView? = itemView.findViewById(R.id.download_icon)
        val themeIcon: ImageView = itemView.findViewById(R.id.iv_theme_icon)
        private val nameView: TextView = itemView.findViewById(R.id.tv_theme_name)
        private val debugView: TextView? = itemView.findViewById(R.id.tv_debug)

        /**
         * Key shared by DownloadManager and DownloadRegistry for this theme; bindEntity only sets
         * it for non-asset themes.
         */
        private var tag: String? = null
        private var sizeBytes = 0L
        private val zipUrls = ArrayList<String>() // 下载地址
        /**
         * Matches zipUrls entry by entry: the file at zipUrls[i] is stored at localPaths[i].
         */
        private val localPaths = ArrayList<String>()
        var entity: SlideshowEntity? = null
            private set
        /**
         * Cancelled on each refreshState so a query started for an earlier entity cannot write
         * into a recycled tile.
         */
        private var refreshJob: Job? = null // 刷新任务

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Read on each use; throws if the activity has no adDialog.
         */
        private val downloadDialog: DownloadADDialog
            get() = activity.adDialog!!

        open fun onBindFinished() {}

        open fun loadCover(path: String, isFromAssets: Boolean, isOnline: Boolean) {
            // The fallback image depends on whether the activity uses a light status bar.
            ImageLoader.display(
                activity,
                path,
                themeIcon,
                EditorConfigProvider.getErrorImage(!activity.isLightStatusBar, false),
                isFromAssets
            )
        }

        fun refreshState() {
            // Both indicators are hidden first, so asset themes end with neither showing.
            progressView.visibility = View.GONE
            downloadIcon?.visibility = View.GONE

            // Requires bindEntity to have run; asset themes need no download state.
            val entity = entity!!
            if (ThemeRepository.isAsset(entity.themeEnum)) return

            refreshJob?.cancel()
            refreshJob = activity.lifecycleScope.launch {
                // 检查下载状态：0 未下载，1 准备下载，2 下载中，3 已下载
                val downloadState = try {
                    // The blocking state query runs on the IO dispatcher and can be interrupted
                    // when refreshJob is cancelled.
                    runInterruptible(Dispatchers.IO) {
                        DownloadManager.getDownloadState(tag!!, localPaths, zipUrls)
                    }
                } catch (e: CancellationException) {
                    // A cancelled query is reported and leaves the views untouched.
                    Analytics.report()
                    return@launch
                }
                progressView.setState(downloadState)
                // 下载监听
                DownloadRegistry.register(tag!!, this@ThemeHolder)
                // An icon appears only when nothing is downloaded; waiting or active downloads
                // show the progress view instead.
                if (downloadState == DownloadManager.STATE_NONE) {
                    downloadIcon?.visibility = View.VISIBLE
                }
                if (downloadState == DownloadManager.STATE_WAITING || downloadState == DownloadManager.STATE_DOWNLOADING) {
                    progressView.visibility = View.VISIBLE
                }
                onBindFinished()
            }
        }

        open fun onThemeClick() {
            val entity = entity!!
            // 1 资源型的，点击直接进入
            if (ThemeRepository.isAsset(entity.themeEnum)) {
                // Asset themes open at once, with no download check.
                EditorConfigProvider.openSlideshow(activity, this.entity)
                return
            }
            // 2 检查下载状态
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Runs with withContext rather than runInterruptible, so the query is not
                // interrupted on cancellation.
                val downloadState = withContext(Dispatchers.IO) {
                    DownloadManager.getDownloadState(tag!!, localPaths, zipUrls)
                }
                if (downloadState == DownloadManager.STATE_WAITING || downloadState == DownloadManager.STATE_DOWNLOADING) {
                    return@launch // 等待下载完成,不做跳转
                }

                // Any other state, meaning already downloaded, opens the slideshow.
                if (downloadState != DownloadManager.STATE_NONE) {
                    EditorConfigProvider.openSlideshow(activity, this@ThemeHolder.entity)
                    return@launch
                }

                // 3 弹出下载弹窗，执行下载
                if (!AdEligibilityChecker.isNetworkAvailable(activity.applicationContext)) {
                    ToastUtils.show(activity, R.string.network_request_exception, 500)
                    return@launch
                }
                // Switches the tile to waiting before DownloadManager reports a start.
                progressView.setState(DownloadProgressView.STATE_WAITING)
                downloadIcon?.visibility = View.GONE

                val entity = this@ThemeHolder.entity
                var coverImage: String? = null
                if (ThemeRepository.isAsset(entity!!.themeEnum)) {
                    coverImage = "file:///android_asset/cover/cover_" + entity.themeEnum.enumName + ".webp"
                } else {
                    coverImage = entity.resRequestPath
                }
                // The dialog is tagged with this tile's tag and shows the same cover the tile
                // uses.
                downloadDialog.apply {
                    this.setDownloadTag(this@ThemeHolder.tag)
                    this.updateImage(
                        coverImage,
                        EditorConfigProvider.getErrorImage(true, true, true)
                    )
                    show()
                }
                // Downloads every URL in zipUrls to the matching localPaths entry; callbacks go
                // both to the dialog and to this tile.
                DownloadManager.download(tag!!, zipUrls, localPaths, sizeBytes, object : DownloadProgressListener {
                    override fun onDownloadProgress(tag: String, finishedSize: Long, totalSize: Long) {
                        downloadDialog.onDownloadProgress(tag, finishedSize, totalSize)
                        this@ThemeHolder.onDownloadProgress(tag, finishedSize, totalSize)
                    }

                    override fun onDownloadStart(tag: String) {
                        downloadDialog.onDownloadStart(tag)
                        this@ThemeHolder.onDownloadStart(tag)
                    }

                    override fun onDownloadEnd(tag: String, errorCode: Int) {
                        downloadDialog.onDownloadEnd(tag, errorCode)
                        // On success the repository entry is updated whether or not the tile still
                        // shows this theme.
                        if (errorCode == 0) ThemeRepository.update(entity)
                        // The tile may have been recycled for another theme by now: if its tag
                        // still matches, onDownloadEnd unzips and updates the view, otherwise only
                        // the captured entity is unpacked.
                        if (this@ThemeHolder.tag == tag) {
                            this@ThemeHolder.onDownloadEnd(tag, errorCode)
                        } else if (errorCode == 0) {
                            unzip(entity)
                        }
                    }
                })
            }
        }

        override fun onDownloadProgress(tag: String, finishedSize: Long, totalSize: Long) {
            Analytics.report()
            // Callbacks for other tags are ignored, which matters after this tile is rebound.
            if (this.tag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Example: 3 of 12 MB gives 0.25, animated from the current progress; float
                // division means a zero total gives NaN or Infinity instead of throwing.
                val percent = finishedSize.toFloat() / totalSize
                val animator = ObjectAnimator.ofFloat(progressView, "progress", progressView.progress, percent)
                animator.start()
            }
        }

        override fun onDownloadStart(tag: String) {
            if (this.tag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Resets progress to zero, since a recycled tile may still hold an earlier value.
                progressView.progress = 0f
                downloadIcon?.visibility = View.INVISIBLE
            }
        }

        /** Unpacks the theme's downloaded zip into its folder, in the background; failures are only printed. */
        private fun unzip(entity: SlideshowEntity) {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // The source is the local path derived from the zip URL, the same mapping
                    // bindEntity stores as the first localPaths entry.
                    ZipUtil.unzip(DownloadManager.getLocalPath(entity.zipPath), entity.path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onDownloadEnd(tag: String, errorCode: Int) {
            if (this.tag == tag) {
                if (errorCode == 0) {
                    unzip(this@ThemeHolder.entity!!)
                    // Success marks the tile done and unpacks the zip; any non-zero errorCode
                    // returns the tile to the not-downloaded look.
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon?.visibility = View.INVISIBLE
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon?.visibility = View.VISIBLE
                }
                // Posts this tile's page type with the catalog type of the theme, so matching
                // pages redraw their tile states.
                AppBus.getInstance().post(ThemeState(themeType, ThemeRepository.catalog.getThemeType(entity!!.themeEnum)))
            }
        }

        override fun onClick(v: View) {
            // Clicks are ignored when AndroidUtil2.isNotVisibleOrFast returns true.
            if (!AndroidUtil2.isNotVisibleOrFast(activity)) {
                onThemeClick()
            }
        }

        open fun bindEntity(entity: SlideshowEntity) {
            this.entity = entity
            // Stores the entity index on the icon under its own view id.
            themeIcon.setTag(R.id.iv_theme_icon, entity.getIndex())
            vipLabel?.visibility = if (entity.isVip()) View.VISIBLE else View.GONE
            val isAssets = ThemeRepository.isAsset(entity.themeEnum)
            var coverPath: String? = null
            // Asset covers load from the bundled assets folder, and no download lists are built.
            if (isAssets) {
                coverPath = "file:///android_asset/cover/cover_" + entity.themeEnum.enumName + ".webp"
            } else {
                // 封面
                coverPath = entity.resRequestPath
                // 模版
                zipUrls.clear()
                // The first two pairs are always the theme zip and its music; sizeBytes starts
                // from the entity's own size.
                zipUrls.add(entity.getZipPath());
                zipUrls.add(entity.getMusicDownPath());
                localPaths.clear()
                localPaths.add(DownloadManager.getLocalPath(entity.getZipPath()))
                localPaths.add(entity.getMusicLocalPath())
                sizeBytes = entity.getSize()
                // 转场
                entity.themeEnum.getTransitionTypes()?.forEach { type ->
                    val requestPath = type.requestPath
                    // Transitions without a request path are skipped and add nothing to the size.
                    if (null != requestPath) {
                        zipUrls.add(requestPath)
                        localPaths.add(DownloadManager.getLocalPath(requestPath))
                        sizeBytes += type.downSize
                    }
                }
                // 粒子
                val particleType = entity.themeEnum.particleType
                // The particle file is added only when it is marked online.
                if (null != particleType && particleType.isOnline) {
                    zipUrls.add(particleType.downPath!!)
                    localPaths.add(particleType.savePath!!)
                }
                // 片头片尾
                val creditsType = entity.themeEnum.mOpenCreditsType
                // Credits add two URL and path pairs, one for the opening and one for the ending,
                // plus their combined size.
                if (null != creditsType) {
                    zipUrls.add(creditsType.openRequestPath!!)
                    zipUrls.add(creditsType.endRequestPath!!)
                    localPaths.add(creditsType.openSavePath!!)
                    localPaths.add(creditsType.endSavePath!!)
                    sizeBytes += creditsType.totalSize.toInt()
                }
                // Zip path plus index, so two entities sharing a zip but with different indexes
                // get separate tags.
                tag = entity.getZipPath() + entity.getIndex()
            }
            // 封面
            loadCover(coverPath ?: "", isAssets, entity.getThemeConstanType() == -100)
            // 主题名称
            nameView.text = entity.resName
            // Shows the entity name in the optional debug view.
            debugView?.text = this.entity?.name
            // 下载状态
            refreshState()
        }
    }
}
