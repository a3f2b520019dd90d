/*
 * Shows a grid of themes of one type and lets the user download and open them. onInitView reads
 * the type from the arguments, sets up the list, adapter and grid layout, then collects
 * DownloadDataHelper's combined flow, reloading the adapter's items from ThemeRepository on each
 * emission. Each ThemeHolder builds its theme's URL and save-path lists in bind, queries the
 * download state off the main thread, and registers itself under its tag for progress callbacks. A
 * click either starts a download through DownloadManager, with a dialog mirroring progress, or
 * opens the slideshow. A finished download posts a LifecycleOwnerEvent that other fragments of
 * this class use to refresh, deferring it while their page is hidden.
 */
package com.prisario.videoeditor.fragment

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import media.view.Analytics
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.Event.PlaceholderEvent
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.ThemeStyle
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.recyclerview.ThemeRecyclerItemDecoration
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import app.material.DownloadDataHelper
import theme.ThemeRepository
import download.DownloadManager
import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ScreenUtil
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import java.util.concurrent.CancellationException
import photo.video.maker.music.slideshow.R

open class TypeThemeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "themeType" argument in onInitView and stays 0 without arguments; the value 9
     * makes onDownloadStateChange react to downloads of every type.
     */
    protected var themeType: Int = 0
        private set
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    lateinit var recyclerView: RecyclerView
    var mEmptyView: View? = null
        private set
    var adapter: ThemeAdapter? = null
        private set
    /**
     * Set when a download event arrives while the page is hidden; setUserVisibleHint consumes and
     * clears it once the page is shown.
     */
    private var refreshWhenVisible: Boolean = false
    private var downloadADDialog: DownloadADDialog? = null
    /**
     * Starts true, so events that arrive before any visibility hint refresh the list at once.
     */
    private var mPageVisible = true
    override fun getLayoutId(): Int {
        return R.layout.layout_recyclerview
    }

    @LayoutRes
    open fun getItemLayoutId(): Int {
        return R.layout.item_all_theme
    }

    override fun loadData(): Any {
        return Unit
    }

    override fun onDataLoaded(data: Any?) {}
    /**
     * Order matters: themeType must be read and adapter assigned before collectThemeData, whose
     * collector filters by the type and calls adapter!!; mEmptyView must be found before
     * showEmptyView dereferences it.
     */
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        Analytics.trackPageView()
        arguments?.let {
            themeType = it.getInt("themeType")
        }

        mSwipeRefreshLayout = view!!.findViewById(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout?.apply {
            setColorSchemeResources(R.color.activity_theme)
            setOnRefreshListener(this@TypeThemeFragment)
            // Pull-to-refresh stays disabled; onRefresh does nothing.
            isEnabled = false
        }

        recyclerView = view.findViewById(R.id.recyclerview)
        mEmptyView = view.findViewById(R.id.empty_view)
        showEmptyView()
        recyclerView.setHasFixedSize(false)
        recyclerView.addItemDecoration(
            ThemeRecyclerItemDecoration(
                DensityUtil.dpToPx(mActivity, 10f),
                DensityUtil.dpToPx(mActivity, 5f), DensityUtil.dpToPx(mActivity, 8f)
            )
        )
        adapter = createAdapter()
        adapter!!.setHasStableIds(false)
        recyclerView.adapter = adapter
        recyclerView.setItemViewCacheSize(8)
        updateLayoutManager()
        load()
        // One dialog per view, reused by every download started from any holder.
        downloadADDialog = DownloadADDialog(requireActivity() as AppCompatActivity, null)
        collectThemeData()
    }

    @Subscribe
    fun onConfigChange(event: PlaceholderEvent?) {
        updateLayoutManager()
    }

    @Subscribe
    open fun onDownloadStateChange(onDownloadStateChangedEvent: LifecycleOwnerEvent) {
        // The posting fragment's holder has already updated itself, so its own event is skipped.
        if (onDownloadStateChangedEvent.owner === this) {
            return
        }
        val themeType: Int = ThemeRepository.getThemeType(
            ThemeRepository.findThemeEnum(onDownloadStateChangedEvent.requestCode)
        )
        // The event's request code is mapped back to a theme type; an event for type 3 refreshes
        // fragments of type 3 or 9 and is ignored by the rest.
        if (themeType == this.themeType || this.themeType == 9) {
            if (this.mPageVisible) {
                // Sends a "state" payload so holders only rerun refreshState instead of a full
                // bind.
                adapter!!.notifyStateChanged()
            } else {
                refreshWhenVisible = true
            }
        }
    }

    open fun showEmptyView() {
        val tvMessage = mEmptyView!!.findViewById<TextView>(R.id.empty_message)
        val tvMessageInfo = mEmptyView!!.findViewById<TextView>(R.id.empty_message_info)
        val drawable: Drawable = ContextCompat.getDrawable(mActivity, R.mipmap.image_empty)!!
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvMessage.setCompoundDrawables(null, drawable, null, null)
        tvMessageInfo.setText(R.string.network_exception_tip1)
        mEmptyView!!.setVisibility(View.GONE)
    }

    open fun collectThemeData() {
        // Collection is tied to the view lifecycle and stops when the view is destroyed. The
        // emitted data itself is not used; each emission only triggers a re-read of the themes for
        // themeType, with null treated as an empty list.
        viewLifecycleOwner.lifecycleScope.launch {
            DownloadDataHelper.getCombinedFlow().collect { data ->
                val themesForType = ThemeRepository.getThemesForType(themeType) ?: emptyList()
                Analytics.trackPageView()
                adapter!!.setItems(themesForType)
                // Only the nested-scroll list type is handed the empty view.
                if (recyclerView is NestScrollVerticalRecyclerView) {
                    (recyclerView as NestScrollVerticalRecyclerView).setEmptyView(mEmptyView!!)
                }
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mPageVisible = isVisibleToUser
        // Applies a refresh deferred by onDownloadStateChange while the page was hidden.
        if (isVisibleToUser && refreshWhenVisible) {
            adapter!!.notifyStateChanged()
            refreshWhenVisible = false
        }
    }

    open fun createAdapter(): ThemeAdapter {
        return ThemeAdapter(mActivity)
    }

    protected open fun updateLayoutManager() {
        // Two columns on phones, three on tablets; rebuilt on PlaceholderEvent so the span follows
        // configuration changes.
        val spanCount: Int = if (ScreenUtil.isTablet(mActivity)) 3 else 2
        val homeLayoutManager = GridLayoutManager(mActivity, spanCount)
        homeLayoutManager.setItemPrefetchEnabled(true)
        homeLayoutManager.setInitialPrefetchItemCount(4)
        recyclerView.setLayoutManager(homeLayoutManager)
    }

    override fun onRefresh() {}
    /**
     * Inner class, so it reads getItemLayoutId from the fragment and subclasses can swap the item
     * layout.
     */
    open inner class ThemeAdapter(activity: BaseActivity) : RecyclerView.Adapter<ThemeHolder>() {
        private var itemList: List<SlideshowEntity>? = ArrayList()
        private val layoutInflater: LayoutInflater

        val items: List<SlideshowEntity>?
            get() = itemList

        init {
            layoutInflater = activity.layoutInflater
        }

        fun notifyStateChanged() {
            // Any non-empty payload routes the three-argument onBindViewHolder to refreshState, so
            // covers are not reloaded.
            notifyItemRangeChanged(0, itemCount, "state")
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(itemList!![position])
        }

        override fun onBindViewHolder(
            viewHolder: ThemeHolder,
            i: Int,
            list: MutableList<Any>
        ) {
            // An empty payload list means a full bind; super falls through to the two-argument
            // overload and so to bind.
            if (list.isEmpty()) {
                super.onBindViewHolder(viewHolder, i, list)
            } else {
                viewHolder.refreshState()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            val view: View = layoutInflater.inflate(getItemLayoutId(), parent, false)
            return ThemeHolder(view)
        }

        fun setItems(list: List<SlideshowEntity>?) {
            // Keeps the given list reference and redraws every row.
            itemList = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return itemList?.size ?: 0
        }
    }

    /**
     * Listens for download progress, but every callback compares its tag with the holder's current
     * tag so a recycled holder ignores downloads of its earlier theme.
     */
    open inner class ThemeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        DownloadProgressListener {
        private val vipLabel: ImageView?
        private val progressView: DownloadProgressView
        val downloadIcon: ImageView?
        val itemIcon: ImageView
        private val name: TextView
        private val debug: TextView?
        var info: SlideshowEntity? = null
            private set
        /**
         * Sum of item.size, each online transition's downSize and the credits' totalSize; the
         * particle file adds nothing.
         */
        private var totalSize = 0L
        /**
         * Stays null for asset themes and is set in bind for downloadable ones.
         */
        private var tag: String? = null
        /**
         * job is the pending state query; unzipJob blocks clicks while an archive is being
         * extracted.
         */
        private var job: Job? = null
        private var unzipJob: Job? = null
        /**
         * Parallel to downLoadPathList: the URL at index i is saved to the path at index i, in the
         * order zip, music, transitions, particle, opening then ending credits.
         */
        private val resUrlList: MutableList<String> = ArrayList()
        private val downLoadPathList: MutableList<String> = ArrayList()

        init {
            vipLabel = itemView.findViewById(R.id.vip_label)
            progressView = itemView.findViewById(R.id.progress)
            downloadIcon = itemView.findViewById(R.id.download_icon)
            itemIcon = itemView.findViewById(R.id.iv_theme_icon)
            name = itemView.findViewById(R.id.tv_theme_name)
            debug = itemView.findViewById(R.id.tv_debug)
            itemView.setOnClickListener(this)
        }

        override fun onDownloadProgress(s: String, i: Long, j: Long) {
            Analytics.trackPageView()
            if (tag == s) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Animates from the current progress to received/total, so 512 of 2048 bytes moves
                // the bar to 0.25.
                ObjectAnimator.ofFloat(
                    progressView, "progress", progressView.getProgress(),
                    i.toFloat() / j.toFloat()
                )
                    .start()
            }
        }

        override fun onDownloadReset(str: String) {
            if (tag == str) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
                downloadIcon?.setVisibility(View.INVISIBLE)
            }
        }

        override fun onDownloadEnd(str: String, z: Int) {
            if (tag == str) {
                // A result of 0 leads to unzipping; any other result puts the item back to the
                // not-downloaded look with the download icon.
                if (z == 0) {
                    // The unzip runs on the IO dispatcher. The ready state is set once it has
                    // finished.
                    unzipJob = lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            val downloadFullZipPath: String = DownloadManager.getDownloadPath(info!!.zipPath)
                            ZipUtil.unzip(downloadFullZipPath, info!!.path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        withContext(Dispatchers.Main) {
                            // Checked again on the main thread because the holder may have been
                            // rebound to another theme during the unzip.
                            if (tag == str) {
                                progressView.setState(DownloadProgressView.STATE_DONE)
                                downloadIcon?.setVisibility(View.INVISIBLE)
                            }
                        }
                    }
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon?.setVisibility(View.VISIBLE)
                }
                // Posted at once for both results, before the unzip ends, with this fragment as
                // owner so that only other fragments react.
                AppBus.getInstance().post(
                    LifecycleOwnerEvent.create(
                        this@TypeThemeFragment,
                        ThemeRepository.getRequestCode(info!!.themeEnum)
                    )
                )
            }
        }

        override fun onClick(view: View) {
            // Clicks are dropped when AndroidUtil2.isNotVisibleOrFast reports true for this
            // fragment.
            if (AndroidUtil2.isNotVisibleOrFast(this@TypeThemeFragment)) {
                return
            }
            onItemClick()
        }

        /**
         * item must be non-null. The lists are cleared and rebuilt on every bind because holders
         * are recycled across themes.
         */
        open fun bind(item: SlideshowEntity?) {
            info = item
            itemIcon.setTag(R.id.iv_theme_icon, item!!.index)
            vipLabel?.setVisibility(if (item.isVip) View.VISIBLE else View.GONE)
            val isLocalCover: Boolean = ThemeRepository.isAssetTheme(item.themeEnum)
            // Asset themes use a bundled webp cover built from the enum name; others use
            // resRequestPath.
            val previewUrl: String? = if (isLocalCover) "file:///android_asset/cover/cover_" + item.themeEnum.enumName + ".webp" else info?.resRequestPath
            if (!isLocalCover) {
                resUrlList.clear()
                resUrlList.add(item.zipPath)
                resUrlList.add(item.musicDownPath)
                downLoadPathList.clear()
                downLoadPathList.add(DownloadManager.getDownloadPath(item.zipPath))
                downLoadPathList.add(item.musicLocalPath)
                totalSize = item.size
                if (item.themeEnum.transitionTypes != null) {
                    for (themeTransitionInfo: TransitionType? in item.themeEnum.transitionTypes!!) {
                        val requestPath = themeTransitionInfo!!.requestPath
                        // Transitions without a request path are skipped and add nothing to the
                        // lists or size.
                        if (requestPath != null) {
                            resUrlList.add(requestPath)
                            downLoadPathList.add(DownloadManager.getDownloadPath(requestPath))
                            totalSize += themeTransitionInfo.downSize
                        }
                    }
                }
                // A particle file is added only when its type is marked online.
                if (item.themeEnum.particleType != null && item.themeEnum.particleType!!.isOnline) {
                    resUrlList.add(item.themeEnum.particleType!!.downPath!!)
                    downLoadPathList.add(item.themeEnum.particleType!!.savePath!!)
                }
                info?.themeEnum?.mOpenCreditsType?.let { openCreditsType ->
                    resUrlList.add(openCreditsType.openRequestPath!!)
                    resUrlList.add(openCreditsType.endRequestPath!!)
                    downLoadPathList.add(openCreditsType.openSavePath!!)
                    downLoadPathList.add(openCreditsType.endSavePath!!)
                    totalSize += openCreditsType.totalSize.toInt()
                }
                // The tag joins zip path and index, so zip path "x.zip" with index 5 gives
                // "x.zip5".
                tag = item.zipPath + item.index
            }
            // The default loadCover ignores the third argument.
            loadCover(previewUrl ?: "", isLocalCover, item.themeConstanType == -100)
            name.setText(item.resName)
            debug?.setText(info?.name)
            refreshState()
        }

        open fun onStateRefreshed() {}
        open fun loadCover(url: String, isLocalCover: Boolean, isFullscreenCircle: Boolean) {
            // Cover options use the inverse of the activity's light status bar flag.
            val boolean = !mActivity.isLightStatusBar
            ImageLoader.load(
                mActivity,
                url,
                itemIcon,
                ThemeStyle.getCoverOptions(boolean, false),
                isLocalCover
            )
        }

        fun refreshState() {
            // Both indicators are hidden first; asset themes keep them hidden and never reach
            // onStateRefreshed.
            progressView.setVisibility(View.GONE)
            downloadIcon?.setVisibility(View.GONE)
            if (!ThemeRepository.isAssetTheme(info!!.themeEnum)) {
                if (job != null) {
                    // Cancelling the previous query keeps a fast rebind from applying an earlier
                    // theme's state to this holder.
                    job!!.cancel()
                }
                job = lifecycleScope.launch() {
                    var state: Int
                    try {
                        // The state query may block on disk access, so it runs off the main thread
                        state = runInterruptible(Dispatchers.IO) {
                            DownloadManager.queryState(
                                tag!!, downLoadPathList, resUrlList
                            )
                        }

                    } catch (ignored: CancellationException) {
                        Analytics.trackPageView()
                        return@launch
                    }
                    progressView.setState(state)
                    // Registering under the tag lets DownloadRegistry deliver progress for this
                    // theme to the holder.
                    DownloadRegistry.register(tag!!, this@ThemeHolder)
                    if (state == DownloadManager.STATE_NONE) {
                        downloadIcon?.setVisibility(View.VISIBLE)
                    }
                    // The progress bar is shown only while waiting or downloading.
                    if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                        progressView.setVisibility(View.VISIBLE)
                    }
                    onStateRefreshed()
                }
            }
        }

        /**
         * Checks run in order: VIP themes open the purchase screen when billing is enabled;
         * downloadable themes are ignored while unzipping, waiting or downloading, start a
         * download when not yet fetched, and otherwise fall through to opening the slideshow like
         * asset themes.
         */
        open fun onItemClick() {
            if (info!!.isVip() && BillingHelper.billingEnabled) {
                RemoveAdsActivity.launchActivity(mActivity)
                return
            }
            if (!ThemeRepository.isAssetTheme(info!!.themeEnum)) {
                if (unzipJob?.isActive == true) {
                    return
                }
                // Unlike refreshState, this query runs synchronously on the main thread.
                val state = DownloadManager.queryState(tag!!, downLoadPathList, resUrlList)
                if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                    return
                }
                if (state == DownloadManager.STATE_NONE) {
                    // Without a connection only a toast is shown and no state changes.
                    if (!AdEligibilityChecker.isConnected(mActivity.getApplicationContext())) {
                        ToastUtils.show(mActivity, R.string.network_request_exception, 500)
                        return
                    }
                    progressView.setState(DownloadProgressView.STATE_WAITING)
                    downloadIcon?.setVisibility(View.GONE)
                    val themePlaceholder: String? = if (ThemeRepository.isAssetTheme(info!!.themeEnum)) "file:///android_asset/cover/cover_" + info!!.themeEnum.enumName + ".webp" else info?.resRequestPath
                    downloadADDialog!!.setDownloadTag(tag)
                    // The dialog shows the theme cover, with the image from getErrorImage as its
                    // error fallback.
                    downloadADDialog!!.updateImage(
                        themePlaceholder,
                        EditorConfigProvider.getErrorImage(true, true, true)
                    )
                    downloadADDialog!!.show()
                    // Captured so the listener marks the clicked theme as downloaded even if the
                    // holder is rebound before the download ends.
                    val downloadInfo = info
                    DownloadManager.startDownload(
                        tag!!, resUrlList, downLoadPathList, totalSize,
                        object : DownloadProgressListener {
                            override fun onDownloadProgress(str: String, i: Long, j: Long) {
                                downloadADDialog!!.onDownloadProgress(str, i, j)
                                this@ThemeHolder.onDownloadProgress(str, i, j)
                            }

                            override fun onDownloadReset(str: String) {
                                downloadADDialog!!.onDownloadReset(str)
                                this@ThemeHolder.onDownloadReset(str)
                            }

                            override fun onDownloadEnd(str: String, z: Int) {
                                downloadADDialog!!.onDownloadEnd(str, z)
                                if (z == 0) {
                                    // Marked downloaded before the holder's onDownloadEnd posts
                                    // the change event.
                                    ThemeRepository.markDownloaded(downloadInfo)
                                }
                                this@ThemeHolder.onDownloadEnd(str, z)
                            }
                        })
                    return
                }
            }
            EditorConfigProvider.openSlideshow(mActivity, info)
        }
    }

    companion object {
        /**
         * Stores the type under the "themeType" key that onInitView reads back.
         */
        fun newInstance(themeType: Int): TypeThemeFragment {
            val bundle = Bundle()
            bundle.putInt("themeType", themeType)
            val fragment = TypeThemeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
