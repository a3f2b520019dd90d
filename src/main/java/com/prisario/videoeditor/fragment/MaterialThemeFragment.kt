/*
 * Shows a grid of slideshow themes for one theme type, lets the user download the files an online
 * theme needs, and then opens clip selection for the chosen theme. onInitView reads the type,
 * builds the refresh layout, grid and adapter, and calls load; onDataLoaded hands the resulting
 * list to ThemeAdapter2. Each ThemeHolder builds parallel remote and local path lists in bind,
 * keys them by themeTag, and reads the download state from DownloadManager to draw its progress
 * view. A click either starts a download, whose callbacks feed both the ad dialog and the holder,
 * or opens clip selection. Bus events rebuild the layout manager, reload the list, or refresh row
 * states, and a refresh is held in pendingRefresh while the fragment is hidden.
 */
package com.prisario.videoeditor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.Event.PlaceholderEvent
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import java.io.File
import org.greenrobot.eventbus.Subscribe
import media.view.Analytics
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import app.material.ThemeCatalogHolder
import theme.ThemeRepository
import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ScreenUtil
import toast.ToastUtils
import app.permission.AllMediaPermission
import v4.DownloadProgressListener
import v4.DownloadRegistry

class MaterialThemeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created when the fragment is constructed and used only in onClick, which must pass it before
     * clip selection opens.
     */
    val mediaPermission = AllMediaPermission.forFragment(this@MaterialThemeFragment)
    companion object {
        // The type is stored under "themeType" in the arguments and read back in onInitView, so it
        // survives the fragment being recreated from its arguments.
        fun newInstance(themeType: Int): MaterialThemeFragment {
            return MaterialThemeFragment().apply {
                val bundle = Bundle()
                bundle.putInt("themeType", themeType)
                arguments = bundle
            }
        }
    }

    /**
     * The value 9 makes onDownloadStateChange react to events of every category.
     */
    private var themeType = 0
    override fun getLayoutId(): Int {
        return R.layout.viewpager_inside_recycler
    }

    private var recyclerView: NestScrollVerticalRecyclerView? = null
    private var adapter: ThemeAdapter2? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * A null result from the repository becomes an empty list, so onDataLoaded gets a list from
     * this path.
     */
    override fun loadData(): Any {
        return ThemeRepository.getSlideshows(themeType) ?: emptyList<SlideshowEntity>()
    }

    override fun onInitView(root: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        Analytics.track()
        arguments?.let {
            themeType = it.getInt("themeType")
        }
        // The layout's root view must be a SwipeRefreshLayout or this cast fails; the pull gesture
        // is then switched off and onRefresh does nothing.
        swipeRefreshLayout = root as SwipeRefreshLayout?
        swipeRefreshLayout!!.setColorSchemeResources(R.color.activity_theme)
        swipeRefreshLayout!!.setOnRefreshListener(this)
        swipeRefreshLayout!!.isEnabled = false
        recyclerView = root!!.findViewById(R.id.recycler)
        val drawable = ContextCompat.getDrawable(mActivity, R.mipmap.image_empty)!!
        drawable.setBounds(
            0, 0, drawable.minimumWidth,
            drawable.minimumHeight
        )
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.addItemDecoration(
            SpacesItemDecoration(
                DensityUtil.dpToPx(mActivity, 5f),
                DensityUtil.dpToPx(mActivity, 10f)
            )
        )
        adapter = ThemeAdapter2(mActivity)
        adapter!!.setHasStableIds(false)
        recyclerView!!.adapter = adapter
        // This must run after recyclerView is assigned, because setupLayoutManager dereferences it
        // with !!.
        setupLayoutManager()
        load()

        // One dialog is built per view creation and reused by every row; onClick sets its tag
        // before each download.
        adDialog = DownloadADDialog(requireActivity() as AppCompatActivity, null)
    }

    /**
     * The data is cast to a slideshow list; a null list leaves the grid empty because getItemCount
     * counts null as 0.
     */
    override fun onDataLoaded(data: Any?) {
        Analytics.track()
        adapter!!.setItems(data as List<SlideshowEntity>?)
    }

    override fun onRefresh() {
    }

    private var adDialog: DownloadADDialog? = null
    /**
     * These two fields defer row refreshes. onDownloadStateChange sets pendingRefresh while the
     * page is hidden, and setUserVisibleHint applies and clears it once the page shows again.
     */
    private var pendingRefresh = false
    private var userVisible = true

    @Subscribe
    fun onConfigChange(event: PlaceholderEvent?) {
        // A new layout manager is installed, so the 2 or 3 column count is worked out again for
        // the current screen.
        setupLayoutManager()
    }

    @Subscribe
    fun onDownloadStateChange(state: LifecycleOwnerEvent) {
        // Events this fragment posted itself are skipped, because its own holder has already
        // updated the row that sent them.
        if (state.owner === this) {
            return
        }
        // The event's request code is mapped to a category name and then to a category id. When
        // that id equals themeType, or this page shows type 9, the rows are refreshed.
        val category = ThemeCatalogHolder.catalog.getCategoryName(state.requestCode)
        val categoryId = ThemeCatalogHolder.catalog.getCategoryId(category)
        if (categoryId == themeType || themeType == 9) {
            if (userVisible) {
                adapter!!.refreshState()
            } else {
                pendingRefresh = true
            }
        }
    }

    @Subscribe
    fun onThemeDataRefresh(state: LegacyEvent) {
        // Only the value 1 reloads the list; every other value is ignored.
        if (state.value == 1) {
            load()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility is recorded before the deferred check, so later events refresh immediately
        // while the page stays visible.
        userVisible = isVisibleToUser
        if (isVisibleToUser && pendingRefresh) {
            adapter!!.refreshState()
            pendingRefresh = false
        }
    }

    private inner class ThemeAdapter2(activity: BaseActivity) :
        RecyclerView.Adapter<ThemeHolder>() {
        /**
         * Starts as an empty list; setItems may set it to null, which getItemCount treats as zero
         * rows.
         */
        private var items: List<SlideshowEntity>? = ArrayList()
        private val inflater: LayoutInflater = activity.layoutInflater
        fun refreshState() {
            // The "state" payload sends every row through the payload overload, which only redraws
            // the download state and leaves the cover and name alone.
            notifyItemRangeChanged(0, itemCount, "state")
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun onBindViewHolder(
            holder: ThemeHolder,
            position: Int,
            payloads: List<Any>
        ) {
            // With no payload, the base implementation falls back to the full two-argument bind.
            // Any payload, such as "state", only updates the progress view.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.updateProgressState()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            return ThemeHolder(inflater.inflate(R.layout.item_all_theme, parent, false))
        }

        fun setItems(items: List<SlideshowEntity>?) {
            this.items = items
            // The whole grid is redrawn because the list reference is replaced outright.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (items == null) 0 else items!!.size
        }
    }

    private fun setupLayoutManager() {
        // The grid uses 3 columns on tablets and 2 otherwise. A new manager is created on each
        // call, so the layout is recalculated.
        val gridLayoutManager = GridLayoutManager(
            mActivity,
            if (ScreenUtil.isTablet(mActivity)) 3 else 2
        )
        gridLayoutManager.isItemPrefetchEnabled = true
        // This prefetch count takes effect when the grid is nested inside another scrolling list.
        gridLayoutManager.initialPrefetchItemCount = 4
        recyclerView!!.layoutManager = gridLayoutManager
    }

    inner class ThemeHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener,
        DownloadProgressListener {
        private val progressView: DownloadProgressView
        private val downloadIcon: ImageView
        private val themeIcon: ImageView
        private val themeName: TextView
        private var entity: SlideshowEntity? = null
        private var totalSize = 0L
        private var themeTag: String? = null
        private var unzipJob: Job? = null
        /**
         * Both lists are paired by index, remote path and local path. Entries 0 and 1 are always
         * the zip and the music, and optional transition and particle files follow.
         */
        private val pathsToDownload = ArrayList<String>()
        private val localPaths = ArrayList<String>()

        fun bind(slideshowEntity: SlideshowEntity) {
            entity = slideshowEntity
            // The theme index is stored as a view tag under the icon's own id.
            themeIcon.setTag(R.id.iv_theme_icon, slideshowEntity.index)

            // Built-in themes load their cover from assets. Online themes use resRequestPath and
            // rebuild the download lists on every bind, because holders are reused for other
            // entities.
            val isBuiltIn = ThemeRepository.isBuiltIn(slideshowEntity.themeEnum)
            val url = if (isBuiltIn) {
                "file:///android_asset/cover/cover_".plus(slideshowEntity.themeEnum.enumName).plus(".webp")
            } else {
                slideshowEntity.resRequestPath.also {
                    pathsToDownload.clear()
                    pathsToDownload.add(slideshowEntity.zipPath)
                    pathsToDownload.add(slideshowEntity.musicDownPath)
                    localPaths.clear()
                    localPaths.add(DownloadManager.toLocalPath(slideshowEntity.zipPath))
                    localPaths.add(slideshowEntity.musicLocalPath)
                    totalSize = slideshowEntity.size

                    // Only transition files that are missing locally are added. For example, a
                    // theme with two transitions, one already on disk, gives three path pairs:
                    // zip, music and the missing transition.
                    if (slideshowEntity.themeEnum.transitionTypes != null) for (transitionType in slideshowEntity.themeEnum.transitionTypes!!) {
                        val resRequestPath = transitionType!!.requestPath
                        if (resRequestPath != null && !FileUtils.exists(DownloadManager.toLocalPath(resRequestPath))) {
                            pathsToDownload.add(resRequestPath)
                            localPaths.add(DownloadManager.toLocalPath(resRequestPath))
                            totalSize += transitionType.downSize
                        }
                    }

                    val particleType = slideshowEntity.themeEnum.particleType
                    val savePath = particleType?.savePath
                    // A particle file is added only when it is online, has a save path, and is not
                    // yet on disk; downPath is then expected to be non-null.
                    if (particleType != null && savePath != null && !FileUtils.exists(savePath) && particleType.isOnline) {
                        pathsToDownload.add(particleType.downPath!!)
                        localPaths.add(savePath)
                        totalSize += particleType.size
                    }

                    // zipPath plus index forms the key shared by DownloadManager, DownloadRegistry
                    // and the tag checks in the listener callbacks.
                    themeTag = "${slideshowEntity.zipPath}${slideshowEntity.index}"
                }
            }

            ImageLoader.load(mActivity, url, themeIcon, isBuiltIn)

            val newthemeName = slideshowEntity.resName
            themeName.text = newthemeName

            updateProgressState()
        }

        override fun onDownloadProgress(tag: String, currentOffset: Long, totalLength: Long) {
            Analytics.track()

            // Recycled holders can still get callbacks for another theme, so a row reacts only to
            // its own tag. The progress animates from the current value to the new fraction; for
            // example, 256 of 1024 bytes animates to 0.25.
            if (themeTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                ObjectAnimator.ofFloat(
                    progressView, "progress", *floatArrayOf(
                        progressView.progress,
                        currentOffset.toFloat() / totalLength
                    )
                ).start()
            }
        }

        override fun onDownloadStart(tag: String) {
            // A new download starts drawing from zero, whatever progress the view showed before.
            if (themeTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.progress = 0f
            }
        }

        override fun onDownloadEnd(tag: String, result: Int) {
            if (themeTag == tag) {
                // A result of 0 means success; any other value resets the row so it shows the
                // download icon again.
                if (result == 0) {
                    val zipLocalPath = DownloadManager.toLocalPath(entity!!.zipPath)
                    // The constant type is read before the coroutine starts, so the failure
                    // handler can post it without reading the holder.
                    val constanType = entity!!.themeConstanType
                    // Unzipping runs on the IO dispatcher in GlobalScope, so it outlives this
                    // view. The row is marked done straight away, and onClick ignores taps while
                    // this job is active.
                    unzipJob = KotlinBridge.launch(GlobalScope, KotlinBridge.DispatcherProvider.getIoDispatcher()) {
                        try {
                            // A failed unzip removes the downloaded zip and redraws the rows.
                            ZipUtil.unzip(zipLocalPath, entity!!.path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            File(zipLocalPath).delete()
                            // The adapter refresh and the bus post are moved back to the UI thread
                            // through the item view.
                            itemView.post {
                                adapter?.refreshState()
                                AppBus.getInstance().post(LifecycleOwnerEvent.create(this@MaterialThemeFragment, constanType))
                            }
                        }
                    }
                    progressView.setState(DownloadProgressView.STATE_DONE)
                    downloadIcon.visibility = View.INVISIBLE
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                    downloadIcon.visibility = View.VISIBLE
                }
                // The event is posted on both success and failure, so other theme pages can
                // refresh their rows for this category.
                AppBus.getInstance().post(LifecycleOwnerEvent.create(this@MaterialThemeFragment, entity!!.themeConstanType))
            }
        }

        override fun onClick(v: View) {
            if (AndroidUtil2.isNotVisibleOrFast(this@MaterialThemeFragment)) return

            if (!ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                // Taps during an unzip are ignored, so the theme cannot open half extracted.
                if (unzipJob?.isActive == true) return
                // Waiting and downloading ignore the tap. STATE_NONE starts a download and
                // returns. Any other state falls through to the permission step and opens the
                // theme.
                when (DownloadManager.getDownloadState(themeTag!!, localPaths, pathsToDownload)) {
                    DownloadManager.STATE_WAITING, DownloadManager.STATE_DOWNLOADING -> return
                    DownloadManager.STATE_NONE -> {
                        // With no network a short toast is shown, and the row keeps its download
                        // icon.
                        if (!AdEligibilityChecker.isNetworkAvailable(mActivity.applicationContext)) {
                            ToastUtils.showToast(mActivity, R.string.network_request_exception, 500)
                            return
                        }
                        progressView.setState(DownloadProgressView.STATE_WAITING)
                        downloadIcon.visibility = View.GONE
                        val asset = if (ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                            "file:///android_asset/cover/cover_" + entity!!.themeEnum.enumName + ".webp"
                        } else {
                            entity?.resRequestPath
                        }
                        adDialog!!.setDownloadTag(themeTag)
                        adDialog!!.updateImage(
                            asset,
                            EditorConfigProvider.getErrorImage(true, true, true)
                        )
                        adDialog!!.show()
                        // entity is a var that a rebind can overwrite, so the value is captured
                        // here for the completion callback.
                        val downloadEntity = entity
                        // The total passed is the entity's own size, not the summed totalSize.
                        DownloadManager.startDownload(
                            themeTag!!,
                            pathsToDownload,
                            localPaths,
                            entity!!.size,
                            object : DownloadProgressListener {
                                // Each callback goes to the dialog first and then to this holder,
                                // so both show the same progress for the tag.
                                override fun onDownloadProgress(
                                    tag: String,
                                    currentOffset: Long,
                                    totalLength: Long
                                ) {
                                    adDialog!!.onDownloadProgress(
                                        tag,
                                        currentOffset,
                                        totalLength
                                    )
                                    this@ThemeHolder.onDownloadProgress(tag, currentOffset, totalLength)
                                }

                                override fun onDownloadStart(tag: String) {
                                    adDialog!!.onDownloadStart(tag)
                                    this@ThemeHolder.onDownloadStart(tag)
                                }

                                override fun onDownloadEnd(tag: String, result: Int) {
                                    adDialog!!.onDownloadEnd(tag, result)
                                    // The repository is told on success, of the theme this download
                                    // was started for.
                                    if (result == 0) {
                                        ThemeRepository.onThemeDownloaded(downloadEntity)
                                    }
                                    this@ThemeHolder.onDownloadEnd(tag, result)
                                }
                            }
                        )
                        return
                    }
                }
            }
            // Once the media permission step runs its block, the entity is set as the current
            // slideshow. On success clip selection opens; on failure the rows are refreshed.
            mediaPermission.launch(lifecycleScope) {
                MediaDataRepository.getInstance().setCurrentSlideEntity(entity!!) { success ->
                    if (success) {
                        mActivity.startActivityClass(SelectClipActivity::class.java)
                    } else {
                        adapter!!.refreshState()
                    }
                }
            }
        }

        init {
            progressView = itemView.findViewById(R.id.progress)
            downloadIcon = itemView.findViewById(R.id.download_icon)
            themeIcon = itemView.findViewById(R.id.iv_theme_icon)
            themeName = itemView.findViewById(R.id.tv_theme_name)
            // The whole cell and the cover icon share one click handler.
            itemView.setOnClickListener(this)
            themeIcon.setOnClickListener(this)
        }

        // Download states: 0 not downloaded, 1 waiting, 2 downloading, 3 finished
        fun updateProgressState() {
            // Both indicators are hidden first, so built-in themes show neither. For online
            // themes, STATE_NONE shows only the download icon, waiting or downloading shows only
            // the progress view, and any other state hides both. The holder is registered under
            // its tag on every call, so each rebind registers it for the tag of its current theme.
            progressView.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            if (!ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                val state = DownloadManager.getDownloadState(themeTag!!, localPaths, pathsToDownload)
                progressView.setState(state)
                DownloadRegistry.register(themeTag!!, this)
                if (state == DownloadManager.STATE_NONE) {
                    downloadIcon.visibility = View.VISIBLE
                }
                if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                    progressView.visibility = View.VISIBLE
                }
            }
        }
    }
}
