/*
 * Shows a grid of slideshow themes for one theme type, taken from the fragment arguments. Each
 * emission of a combined flow rereads the themes from ThemeRepository and replaces the adapter
 * items. Each holder works out its theme's download state off the main thread, starts downloads
 * through DownloadManager with an ad dialog, and unpacks a finished archive. After that it posts a
 * LifecycleOwnerEvent on AppBus, so other pages of the same type (or type 9) redraw item states
 * now, or later when they become visible. onInitView must build the views, adapter and dialog
 * before any collection, event or click touches them.
 */
package com.prisario.videoeditor.fragment

import android.animation.ObjectAnimator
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
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.Event.PlaceholderEvent
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.recyclerview.ThemeRecyclerItemDecoration
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import app.material.DownloadDataHelper
import theme.ThemeRepository
import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ScreenUtil
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Open, so subclasses can swap the adapter, item layout, empty view, layout manager and data
 * collection through the open members below.
 */
open class TypeMaterialFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "themeType" argument and stays 0 without arguments; compared with the category
     * id carried by download events.
     */
    protected var themeType: Int = 0
        private set

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    lateinit var recyclerView: RecyclerView
    var emptyView: View? = null
        private set
    var themeAdapter: ThemeAdapter? = null
        private set
    /**
     * Tracks setUserVisibleHint; while false, download events only set pendingRefresh instead of
     * redrawing.
     */
    private var userVisible = true
    /**
     * Set by events that arrive while hidden; becoming visible replays one notifyStateChanged and
     * clears it, so several hidden events cause a single redraw.
     */
    private var pendingRefresh = false

    /**
     * Created once per view in onInitView; handleClick and the download callbacks dereference it
     * with !!, so they depend on onInitView having run.
     */
    private var downloadAdDialog: DownloadADDialog? = null

    override fun getLayoutId(): Int = R.layout.layout_recyclerview

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        Analytics.track()
        arguments?.let { themeType = it.getInt("themeType") }
        // The base passes a nullable view; !! makes a missing view fail here rather than later.
        swipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.activity_theme)
            setOnRefreshListener(this@TypeMaterialFragment)
            // The pull-to-refresh gesture stays off.
            isEnabled = false
        }
        recyclerView = view.findViewById(R.id.recyclerview)
        emptyView = view.findViewById(R.id.empty_view)
        initEmptyView()
        recyclerView.setHasFixedSize(false)
        recyclerView.addItemDecoration(ThemeRecyclerItemDecoration(
                DensityUtil.dp2px(mActivity, 10.0f),
                DensityUtil.dp2px(mActivity, 5.0f),
                DensityUtil.dp2px(mActivity, 8.0f)
        ))
        // The adapter must exist before collectTypeThemeData, whose collector calls
        // themeAdapter!!.setItems.
        themeAdapter = createAdapter()
        themeAdapter!!.setHasStableIds(false)
        recyclerView.adapter = themeAdapter
        // Keeps up to 8 off-screen holders bound before they go back to the recycled pool.
        recyclerView.setItemViewCacheSize(8)
        updateLayoutManager()

        loadData()
        downloadAdDialog = DownloadADDialog(requireActivity() as AppCompatActivity, null)
        // Runs last because its collector uses themeAdapter, recyclerView and emptyView, all set
        // above.
        collectTypeThemeData()
    }

    override fun onRefresh() {
    }

    override fun loadData(): Any? {
        return Unit
    }

    override fun onDataLoaded(`object`: Any?) {
    }

    @Subscribe
    fun onConfigChange(event: PlaceholderEvent) {
        updateLayoutManager()
    }

    @Subscribe
    fun onDownloadStateChange(state: LifecycleOwnerEvent) {
        // Events this fragment posted itself are skipped by identity, since the posting holder has
        // already updated its own views.
        if (state.owner === this) {
            return
        }
        // Maps the event's request code to a category name and back to a category id; for example
        // an id of 3 redraws the page whose themeType is 3, and the type 9 page as well.
        val useType = ThemeRepository.getCategoryId(ThemeRepository.getCategoryName(state.requestCode))

        // type 9 lists every theme, so it reacts to any download
        if (useType == themeType || this.themeType == 9) {
            if (userVisible) {
                // Redraws through the "state" payload, so holders only rerun refreshState instead
                // of a full bind.
                themeAdapter!!.notifyStateChanged()
            } else {
                pendingRefresh = true
            }
        }
    }

    open fun initEmptyView() {
        val emptyMsg = emptyView!!.findViewById<TextView>(R.id.empty_message)
        val emptyInfo = emptyView!!.findViewById<TextView>(R.id.empty_message_info)
        val empty = ContextCompat.getDrawable(mActivity, R.mipmap.image_empty)
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        empty!!.setBounds(0, 0, empty.minimumWidth, empty.minimumHeight)
        emptyMsg.setCompoundDrawables(null, empty, null, null)
        emptyInfo.apply { setText(R.string.network_exception_tip1) }
        // Starts hidden; the collector later passes it to
        // NestScrollVerticalRecyclerView.setEmptyView when the list is of that type.
        emptyView!!.visibility = View.GONE
    }

    open fun collectTypeThemeData() {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed and
        // restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            DownloadDataHelper.getCombinedFlow().collect {
                // The emitted value is ignored; each emission is only a signal to reread, and a
                // null result becomes an empty list.
                val entities = ThemeRepository.getThemesByType(themeType) ?: emptyList()
                Analytics.track()
                themeAdapter!!.setItems(entities)
                if (recyclerView is NestScrollVerticalRecyclerView) {
                    (recyclerView as NestScrollVerticalRecyclerView).setEmptyView(emptyView!!)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visible becomes true only here; a pending redraw is flushed once, then cleared.
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (isVisibleToUser && pendingRefresh) {
            themeAdapter!!.notifyStateChanged()
            pendingRefresh = false
        }
    }

    open fun createAdapter(): ThemeAdapter {
        return ThemeAdapter(mActivity)
    }

    protected open fun updateLayoutManager() {
        // Three columns in landscape, two in portrait; a new manager is built on every call.
        val spanCount = if (ScreenUtil.isLandscape(mActivity)) 3 else 2
        val layoutManager = GridLayoutManager(
                mActivity,
                spanCount
        ).apply {
            isItemPrefetchEnabled = true
            // Asks the layout manager to prefetch 4 items up front.
            initialPrefetchItemCount = 4
        }
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Inflated by ThemeAdapter.onCreateViewHolder for every item; subclasses override it to change
     * the card layout.
     */
    @LayoutRes
    open val itemLayoutRes: Int = R.layout.item_all_theme

    open inner class ThemeAdapter(activity: BaseActivity) : RecyclerView.Adapter<ThemeHolder>() {
        /**
         * May be set to null by setItems; getItemCount then reports 0 and nothing is bound.
         */
        private var items: List<SlideshowEntity>? = ArrayList()
        private val inflater = activity.layoutInflater

        fun setItems(items: List<SlideshowEntity>?) {
            this.items = items
            notifyDataSetChanged()
        }

        fun notifyStateChanged() {
            // Rebinds every item with the "state" payload, which the three-argument
            // onBindViewHolder routes to refreshState.
            notifyItemRangeChanged(0, itemCount, "state")
        }

        override fun getItemCount(): Int = if (items == null) 0 else items!!.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            val view = inflater.inflate(itemLayoutRes, parent, false)
            return ThemeHolder(view)
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int, payloads: List<Any>) {
            // With no payload the super call falls through to the two-argument onBindViewHolder
            // and a full bind; any payload, not only "state", just refreshes the download state.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.refreshState()
            }
        }
    }

    /**
     * Listens for download callbacks, both from its own download and from DownloadRegistry, and
     * ignores any whose tag differs from the current cacheKey.
     */
    open inner class ThemeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, DownloadProgressListener {
        var entity: SlideshowEntity? = null
            private set

        private val progressView: DownloadProgressView = itemView.findViewById(R.id.progress)
        val downloadIcon: ImageView? = itemView.findViewById(R.id.download_icon)
        private val themeIcon: ImageView = itemView.findViewById(R.id.iv_theme_icon)
        private val tvThemeName: TextView = itemView.findViewById(R.id.tv_theme_name)
        private val tvDebug: TextView? = itemView.findViewById(R.id.tv_debug)
        /**
         * Total bytes to download: the theme size plus each transition's download size plus the
         * credits' total size.
         */
        private var size = 0L
        /**
         * Zip path joined with the theme index, for example "x.zip" with index 5 gives "x.zip5";
         * set only for downloadable themes and used as the download tag.
         */
        private var cacheKey: String? = null
        private var loadJob: Job? = null
        private var unzipJob: Job? = null

        /**
         * Kept parallel with savePaths: entry i is downloaded to savePaths[i], in the order zip,
         * music, transitions, particle, then opening and ending credits.
         */
        private val downloadPaths = ArrayList<String>()
        private val savePaths = ArrayList<String>()

        init {
            itemView.setOnClickListener(this)
        }

        override fun onDownloadProgress(tag: String, currentSize: Long, totalSize: Long) {
            Analytics.track()
            if (cacheKey == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Fraction done, for example 300 of 1200 bytes gives 0.25, animated from the bar's
                // current value.
                val tempFloat = currentSize.toFloat() / totalSize
                ObjectAnimator.ofFloat(progressView, "progress", progressView.progress, tempFloat).start()
            }
        }

        override fun onDownloadStart(tag: String) {
            if (cacheKey == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0f)
                downloadIcon?.visibility = View.INVISIBLE
            }
        }

        override fun onDownloadEnd(tag: String, responseCode: Int) {
            if (cacheKey == tag) {
                // A response code of 0 means success; anything else resets the item to show the
                // download icon.
                if (responseCode == 0) {
                    // unpack the downloaded theme archive off the main thread
                    val target = entity!!
                    // Uses the fragment's lifecycleScope, so the unpack outlives a view rebuild
                    // but not the fragment; handleClick ignores clicks while this job is active.
                    unzipJob = lifecycleScope.launch {
                        try {
                            withContext(Dispatchers.IO) {
                                val zipFile = DownloadManager.getLocalPath(target.getZipPath())
                                ZipUtil.unzip(zipFile, target.getPath())
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failed unpack deletes the downloaded archive and puts the item
                            // back to the download icon.
                            File(DownloadManager.getLocalPath(target.getZipPath())).delete()
                            // Rechecked after the IO work because the holder may have been rebound
                            // to another theme meanwhile.
                            if (cacheKey == tag) {
                                progressView.setState(DownloadProgressView.STATE_NONE)
                                downloadIcon?.visibility = View.VISIBLE
                            }
                            return@launch
                        }
                        if (cacheKey == tag) {
                            progressView.setState(DownloadProgressView.STATE_DONE)
                            downloadIcon?.visibility = View.INVISIBLE
                        }
                        // The event names this fragment as owner, so this page skips it and only
                        // other pages redraw.
                        AppBus.getInstance().post(LifecycleOwnerEvent.create(this@TypeMaterialFragment,
                                ThemeRepository.getThemeType(target.getThemeEnum())))
                    }
                    return
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon?.visibility = View.VISIBLE
                }
                // Posted on download failure, and after a successful unpack, so other pages
                // showing this theme type refresh their items.
                AppBus.getInstance().post(LifecycleOwnerEvent.create(this@TypeMaterialFragment,
                        ThemeRepository.getThemeType(entity!!.getThemeEnum())))
            }
        }

        override fun onClick(v: View) {
            // Clicks are dropped whenever AndroidUtil2.isNotVisibleOrFast returns true for this
            // fragment.
            if (AndroidUtil2.isNotVisibleOrFast(this@TypeMaterialFragment)) {
                return
            }
            handleClick()
        }

        open fun bind(entity: SlideshowEntity?) {
            this.entity = entity
            // Tags the icon view with the theme index under its own id.
            themeIcon.setTag(R.id.iv_theme_icon, this.entity!!.getIndex())
            val isAssets = ThemeRepository.isAssetTheme(this.entity!!.getThemeEnum())
            var catePath: String? = null
            if (isAssets) {
                // Asset themes read their cover from the bundled assets and build no download
                // lists or cacheKey.
                catePath = "file:///android_asset/cover/cover_" + this.entity!!.getThemeEnum().getEnumName() + ".webp"
            } else {
                catePath = this.entity?.getResRequestPath()

                downloadPaths.clear()
                downloadPaths.add(this.entity!!.getZipPath())
                downloadPaths.add(this.entity!!.getMusicDownPath())

                savePaths.clear()
                savePaths.add(DownloadManager.getLocalPath(this.entity!!.getZipPath()))
                savePaths.add(this.entity!!.getMusicLocalPath())

                size = this.entity!!.getSize()
                // Transitions without a request path add neither a download nor size.
                this.entity!!.getThemeEnum().getTransitionTypes()?.forEach {
                    it.getRequestPath()?.let { requestPath ->
                        downloadPaths.add(requestPath)
                        savePaths.add(DownloadManager.getLocalPath(requestPath))
                        size += it.getDownSize()
                    }
                }
                this.entity!!.getThemeEnum().getParticleType()?.let {
                    // The particle pack is downloaded only when it is marked online.
                    if (it.isOnline) {
                        downloadPaths.add(it.getDownPath()!!)
                        savePaths.add(it.savePath!!)
                    }
                }

                this.entity?.getThemeEnum()?.getMOpenCreditsType()?.let {
                    downloadPaths.add(it.getOpenRequestPath()!!)
                    downloadPaths.add(it.getEndRequestPath()!!)

                    savePaths.add(it.getOpenSavePath()!!)
                    savePaths.add(it.getEndSavePath()!!)

                    size += it.getTotalSize().toInt()
                }

                cacheKey = this.entity!!.getZipPath() + this.entity!!.getIndex()
            }
            // isNone is true when the theme's constant type is -100; the base loadCover does not
            // use it.
            loadCover(
                    catePath
                            ?: "", isAssets,
                    this.entity!!.getThemeConstanType() == -100)
            tvThemeName.text = this.entity!!.getResName()
            tvDebug?.text = this.entity?.getName()
            refreshState()
        }

        open fun onBindExtra() {
        }

        open fun loadCover(path: String, isAssets: Boolean, isNone: Boolean) {
            // The error image follows the status bar style: a light status bar passes false for
            // the first flag.
            ImageLoader.loadImage(mActivity, path, themeIcon,
                    EditorConfigProvider.getErrorImage(!mActivity.isLightStatusBar(), false),
                    isAssets)
        }

        private fun computeState(): Int {
            // Asks DownloadManager for the state from the cacheKey and both path lists, so bind
            // must have filled them first.
            return DownloadManager.getDownloadState(cacheKey!!, savePaths, downloadPaths)
        }

        fun refreshState() {
            // Both views start hidden, so asset themes, which return next, never show download
            // controls.
            progressView.visibility = View.GONE
            downloadIcon?.visibility = View.GONE
            if (ThemeRepository.isAssetTheme(entity!!.getThemeEnum())) {
                return
            }
            // Cancels the previous lookup so a late result for an earlier bind cannot overwrite
            // this one.
            loadJob?.cancel()
            loadJob = lifecycleScope.launch {
                try {
                    // Runs the state lookup on the IO dispatcher and can interrupt it when the job
                    // is cancelled.
                    val state = runInterruptible(Dispatchers.IO) { computeState() }
                    progressView.setState(state)
                    // Registers this holder under cacheKey so download callbacks keep reaching it
                    // after the download has started elsewhere.
                    DownloadRegistry.register(cacheKey!!, this@ThemeHolder)
                    if (state == DownloadManager.STATE_NONE) {
                        downloadIcon?.visibility = View.VISIBLE
                    }
                    if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                        progressView.visibility = View.VISIBLE
                    }
                    onBindExtra()
                } catch (e: CancellationException) {
                    Analytics.track()
                }
            }
        }

        /**
         * Asset themes open at once; a running unpack, a waiting or a running download ignore the
         * click; no download starts one; any other state opens the theme.
         */
        open fun handleClick() {
            if (ThemeRepository.isAssetTheme(entity!!.getThemeEnum())) {
                EditorConfigProvider.openSlideshow(mActivity, this.entity)
                return
            }
            if (unzipJob?.isActive == true) return
            val state = computeState()
            if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) return
            if (state == DownloadManager.STATE_NONE) {
                // Without a network, a short toast is shown and nothing changes.
                if (!AdEligibilityChecker.isNetworkAvailable(mActivity.applicationContext)) {
                    ToastUtils.show(mActivity,
                            R.string.network_request_exception,
                            500)
                    return
                }
                progressView.setState(DownloadProgressView.STATE_WAITING)
                downloadIcon?.visibility = View.GONE

                val path = if (ThemeRepository.isAssetTheme(entity!!.getThemeEnum())) {
                    "file:///android_asset/cover/cover_" + entity!!.getThemeEnum().getEnumName() + ".webp"
                } else {
                    entity?.getResRequestPath()
                }
                // Tags the dialog with cacheKey so it can match the callbacks forwarded below.
                downloadAdDialog!!.setDownloadTag(cacheKey)
                downloadAdDialog!!.updateImage(path, EditorConfigProvider.getErrorImage(true, true, true))
                downloadAdDialog!!.show()

                // Captured now, so the success callback reports the theme the download began with
                // even if the holder is rebound.
                val downloadEntity = entity
                // forwards progress to both the dialog and this holder
                DownloadManager.startDownload(cacheKey!!, downloadPaths, savePaths, size, object : DownloadProgressListener {
                    override fun onDownloadProgress(cacheKey: String, currLength: Long, totalLength: Long) {
                        downloadAdDialog!!.onDownloadProgress(cacheKey, currLength, totalLength)
                        this@ThemeHolder.onDownloadProgress(cacheKey, currLength, totalLength)
                    }

                    override fun onDownloadStart(cacheKey: String) {
                        downloadAdDialog!!.onDownloadStart(cacheKey)
                        this@ThemeHolder.onDownloadStart(cacheKey)
                    }

                    override fun onDownloadEnd(cacheKey: String, responseCode: Int) {
                        downloadAdDialog!!.onDownloadEnd(cacheKey, responseCode)
                        // Runs on success, for the theme this download was started for, before
                        // this holder handles the end.
                        if (responseCode == 0) {
                            ThemeRepository.onThemeDownloaded(downloadEntity)
                        }
                        this@ThemeHolder.onDownloadEnd(cacheKey, responseCode)
                    }
                })

                return
            }
            // Reached for any state other than none, waiting or downloading, and opens the theme.
            EditorConfigProvider.openSlideshow(mActivity, this.entity)
        }
    }
}
