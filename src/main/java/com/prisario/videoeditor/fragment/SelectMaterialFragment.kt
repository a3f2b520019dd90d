/*
 * Shows online materials grouped by type as ViewPager2 pages with matching tabs, each page a
 * two-column staggered grid of material cells. A flow from OnlineMaterialRepository fills
 * MaterialPageAdapter with the group keys and lists, each MaterialPageHolder copies its list into
 * a MaterialAdapter, and each MaterialHolder binds a thumbnail, duration, used mark, selection
 * mark and download state. Tapping a cell checks its download state on a background thread: a cell
 * that is not downloaded starts a download and then follows the progress callbacks, while any
 * other settled state posts a crop or selection event on AppBus. Partial refreshes travel down as
 * "state" or "select" payloads, from the fragment to the page holders and then to the cells, so
 * only that part of a cell is redrawn.
 */
package com.prisario.videoeditor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.CropRedirectEvent
import com.prisario.videoeditor.Event.MediaSelectionEvent
import com.prisario.videoeditor.activity.MediaItemPicker
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.ItemMaterialBinding
import com.prisario.videoeditor.databinding.SelectMaterialFragmentLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.OnlineMaterial
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.ThemeUtils
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.view.VerticalRecyclerView
import com.prisario.videoeditor.view.recyclerview.ThemeRecyclerItemDecoration
import com.prisario.videoeditor.view.square.SquareRatio
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import app.material.OnlineMaterialRepository
import media.view.Analytics
import media.view.BitmapLoader
import download.DownloadManager
import download.DownloadRoot
import photo.video.maker.music.slideshow.R
import size.RatioSize
import util.AdEligibilityChecker
import com.prisario.videoeditor.utils.DensityUtil
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry

/**
 * Hosts the tabbed material pages; among the EditActionListener callbacks, only onClose has an
 * effect, sending a "select" refresh to every page.
 */
class SelectMaterialFragment : ViewBindingFragment<SelectMaterialFragmentLayoutBinding>(),
    EditActionListener {

    /**
     * Null until onInitView creates it; only this class can assign it.
     */
    var pageAdapter: MaterialPageAdapter? = null
        private set
    private var tabMediator: TabLayoutMediator? = null
    private val fragments = arrayListOf<TypeMaterialFragment>()
    /**
     * Display names, one per page, in the same order as the adapter's typeTitles; the tab mediator
     * reads them by position, so the list must be at least as long as the adapter's item count.
     */
    var tabTitles: List<String> = emptyList()
    private var firstLoad = true
    /**
     * If a root view from an earlier creation exists, it is removed from its parent before a fresh
     * binding is inflated.
     */
    override fun createBinding(inflater: LayoutInflater): SelectMaterialFragmentLayoutBinding {
        rootView?.let { view ->
            (view.parent as ViewGroup).removeView(view)
        }
        return SelectMaterialFragmentLayoutBinding.inflate(inflater)
    }

    /**
     * The old mediator is detached first so only one mediator drives the tabs; on attach it builds
     * one tab per adapter item and labels it from tabTitles.
     */
    fun attachTabMediator() {
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(binding.tablayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }

    override fun onInitView(rootView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        ViewUtils.disableTabLongClick(binding.tablayout)
        pageAdapter = MaterialPageAdapter(mActivity)
        binding.viewPager.adapter = pageAdapter
        // Keeps one page on each side of the current page built, so neighbouring grids are not
        // rebuilt on every swipe.
        binding.viewPager.offscreenPageLimit = 1

        // 收集素材数据流，数据变化时刷新标签和分页
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle's scope, so collection stops with the view; collectLatest
            // cancels the handling of an older map as soon as a newer one arrives.
            OnlineMaterialRepository.getMaterialFlow().collectLatest { groups ->
                val newTitles = groups.keys.toList()
                tabTitles = newTitles.map {
                    ThemeUtils.replaceYearWithCurrent(getString(ThemeUtils.getThemeNameResId(it)))
                }
                // Not null here, because pageAdapter is assigned before this coroutine is
                // launched.
                pageAdapter!!.apply {
                    groupedMaterials = groups
                    typeTitles = newTitles
                    // A full refresh is used because the number and order of pages can change
                    // completely.
                    notifyDataSetChanged()
                }
                // Attached after the adapter holds the new titles, so it makes one tab per new page.
                attachTabMediator()
            }
        }
    }

    override fun onUndo() {
    }

    override fun onReset() {
    }

    override fun onTitleChanged(path: String) {
    }

    override fun onItemUpdated(
        date: String, adapterPosition: Int, select: Boolean
    ) {
    }

    override fun onSave() {
    }

    override fun onDismiss() {
    }

    override fun onCancel() {
    }

    override fun onConfirm() {
    }

    override fun onClose() {
        // Runs only while the view binding exists; the "select" payload makes each page redraw
        // only the selection marks of its cells.
        if (hasBinding()) pageAdapter!!.notifyItemRangeChanged(
            0,
            pageAdapter!!.itemCount,
            "select"
        )
    }

    fun refreshPageState() {
        // Does nothing while pageAdapter is null; the "state" payload makes every cell query its
        // download state again.
        pageAdapter?.notifyItemRangeChanged(0, pageAdapter?.itemCount ?: 0, "state")
    }

    override fun onPageSelected(position: Int) {

    }

    companion object {
        /**
         * Width of every preview size; the height is baseSize divided by the ratio value and
         * truncated, so a ratio value of 1.5 gives 135 by 90.
         */
        private const val baseSize = 135
        private val ratioSizes: Map<RatioType, RatioSize> by lazy {
            mapOf(
                RatioType._1_1 to RatioSize(baseSize, baseSize),
                RatioType._16_9 to RatioSize(
                    baseSize,
                    (baseSize / RatioType._16_9.value).toInt()
                ),
                RatioType._3_2 to RatioSize(
                    baseSize,
                    (baseSize / RatioType._3_2.value).toInt()
                ),
                RatioType._4_3 to RatioSize(
                    baseSize,
                    (baseSize / RatioType._4_3.value).toInt()
                ),
                RatioType._9_16 to RatioSize(
                    baseSize,
                    (baseSize / RatioType._9_16.value).toInt()
                ),
            )
        }

        /**
         * Read from application resources once, on first use; it tints the thumbnails of selected
         * cells.
         */
        val themeAlphaColor: Int by lazy {
            MyApplication.instance.getColor(R.color.selected_media_item_activity_theme_alpha)
        }


    }

    /**
     * One page per type title: the item count comes from typeTitles and each page's list is looked
     * up in groupedMaterials by that title, so the two must be assigned together.
     */
    class MaterialPageAdapter(private val activity: BaseActivity) :
        RecyclerView.Adapter<MaterialPageHolder>() {

        var groupedMaterials: LinkedHashMap<String, List<OnlineMaterial>> = linkedMapOf()
        var typeTitles: List<String> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialPageHolder {
            return MaterialPageHolder(activity)
        }

        override fun getItemCount(): Int = typeTitles.size

        override fun onBindViewHolder(holder: MaterialPageHolder, position: Int) {
            val type = typeTitles[position]
            // A title with no entry in the map gives null, which bindType turns into an empty
            // page.
            holder.bindType(type, groupedMaterials[type])
        }

        override fun onBindViewHolder(
            holder: MaterialPageHolder, position: Int, payloads: MutableList<Any>
        ) {
            // "state" is checked before "select", so when both are queued only the state refresh
            // is forwarded; other payloads fall back to the default handling, which does a full
            // bind.
            when {
                payloads.contains("state") -> holder.materialAdapter.notifyItemRangeChanged(
                    0,
                    holder.materialAdapter.itemCount,
                    "state"
                )

                payloads.contains("select") -> holder.materialAdapter.notifyItemRangeChanged(
                    0,
                    holder.materialAdapter.itemCount,
                    "select"
                )

                else -> super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * The page view is a VerticalRecyclerView built in code rather than inflated, and each page
     * owns its own MaterialAdapter.
     */
    class MaterialPageHolder(private val activity: BaseActivity) :
        RecyclerView.ViewHolder(VerticalRecyclerView(activity)) {

        val recyclerView: RecyclerView
            get() = itemView as RecyclerView

        val materialAdapter = MaterialAdapter(activity)

        init {
            // ViewPager2 requires its pages to use MATCH_PARENT in both directions and rejects
            // pages that do not.
            recyclerView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            recyclerView.adapter = materialAdapter
            // Two columns, scrolling vertically; GAP_HANDLING_NONE stops the layout manager from
            // moving items around to fill gaps between columns of uneven height.
            recyclerView.layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            ).apply {
                isItemPrefetchEnabled = true
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            recyclerView.setHasFixedSize(true)
            // Spacing values are given in dp and converted to pixels for the current screen.
            recyclerView.addItemDecoration(
                ThemeRecyclerItemDecoration(
                    DensityUtil.dpToPx(activity, 10F),
                    DensityUtil.dpToPx(activity, 5F),
                    DensityUtil.dpToPx(activity, 8F)
                )
            )
        }

        /**
         * The list is replaced outright and fully redrawn; a null list leaves the page empty.
         */
        fun bindType(type: String, materials: List<OnlineMaterial>?) {
            materialAdapter.mediaType = type
            materialAdapter.items.clear()
            materialAdapter.items.addAll(materials.orEmpty())
            materialAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The view type is the material's ratio key, so each cell is sized for one aspect ratio when
     * created and is reused only for items with the same ratio.
     */
    class MaterialAdapter(private val activity: BaseActivity) :
        RecyclerView.Adapter<MaterialHolder>() {

        val items = arrayListOf<OnlineMaterial>()
        var mediaType: String? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialHolder {
            // The cell's proportions come from the ratio value and are fixed at creation; a ratio
            // value of 1.5 passes a factor of about 0.667 to SquareRatio.
            val ratio = RatioType.getRatioTypeForPreview(viewType)
            val holder = MaterialHolder(
                activity, LayoutInflater.from(parent.context).inflate(
                    R.layout.item_material, parent, false
                )
            )
            holder.binding.root.setSquare(
                SquareRatio.create(
                    0, 1f / ratio.value
                )
            )
            // The placeholder is picked per ratio and per dark or light status bar before any
            // bind, because Glide uses it for both placeholder and error.
            holder.placeholderRes =
                EditorConfigProvider.getRatioIconRes(ratio, !holder.activity.isLightStatusBar())
            return holder
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            return items[position].ratioType.key
        }

        override fun onBindViewHolder(holder: MaterialHolder, position: Int) {
            // Set before bindMaterial so that previewMaterial can label its event with the page
            // type.
            holder.mediaType = mediaType
            holder.bindMaterial(items[position])
        }

        override fun onBindViewHolder(
            holder: MaterialHolder, position: Int, payloads: MutableList<Any>
        ) {
            when {
                // With no payloads the cell is fully bound; "select" is checked before "state", so
                // when both are queued only the selection mark is redrawn, and unknown payloads
                // change nothing.
                payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
                payloads.contains("select") -> holder.updateSelectionMark()
                payloads.contains("state") -> holder.refreshState()
            }
        }
    }

    /**
     * A single grid cell that handles taps and also listens for download callbacks about its
     * current material.
     */
    class MaterialHolder(val activity: BaseActivity, itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener,
        DownloadProgressListener {

        val binding = ItemMaterialBinding.bind(itemView)
        var mediaType: String? = null
        var material: OnlineMaterial? = null
            private set
        /**
         * materialId, localPath and cachePath are all set in bindMaterial from the material's id
         * and path, one path under DownloadRoot and one under DownloadManager's cache root.
         */
        private var materialId: String? = null
        private var localPath: String? = null
        private var cachePath: String? = null
        /**
         * The latest state query is cancelled when another one starts, so a slow result for an
         * earlier binding cannot overwrite a recycled cell.
         */
        private var refreshJob: Job? = null
        /**
         * -1 means not selected; the value changes only when the activity is a MediaItemPicker.
         */
        private var selectedIndex = -1

        @DrawableRes
        var placeholderRes: Int = 0

        companion object {
            /**
             * Requires bindMaterial to have run first, since it unwraps the id and path; callers
             * run it off the main thread.
             */
            private fun queryState(holder: MaterialHolder): Int = DownloadManager.getState(
                holder.materialId!!, holder.localPath!!
            )
        }

        init {
            // Both views share this listener, and onClick uses the tapped view's id to pick the
            // action.
            binding.clickArea.setOnClickListener(this)
            binding.root.setOnClickListener(this)
        }

        /**
         * The view id is read before the coroutine starts. A tap while waiting or downloading is
         * ignored, and a tap on an item that is not downloaded starts the download. Any other
         * state goes on to the action: a tap on touch_space adds the item to the timeline, and any
         * other tap previews it.
         */
        override fun onClick(v: View?) {
            val viewId = v?.id
            activity.lifecycleScope.launch(Dispatchers.Main) {
                val state = withContext(Dispatchers.IO) { queryState(this@MaterialHolder) }
                when (state) {
                    DownloadManager.STATE_WAITING, DownloadManager.STATE_DOWNLOADING -> return@launch

                    DownloadManager.STATE_NONE -> {
                        // When this check fails, a toast appears for 500 and no download starts.
                        if (!AdEligibilityChecker.isEligible(activity.applicationContext)) {
                            ToastUtils.showToast(activity, R.string.network_request_exception, 500)
                            return@launch
                        }
                        // The waiting state is shown at once, before the first callback, and the
                        // holder itself is passed as the progress listener.
                        binding.downloadProgress.setState(DownloadProgressView.STATE_WAITING)
                        binding.downloadIcon.visibility = View.GONE
                        DownloadManager.download(
                            materialId!!,
                            material!!.path,
                            localPath!!,
                            this@MaterialHolder
                        )
                        return@launch
                    }
                }
                when (viewId) {
                    R.id.touch_space -> addMaterialToTimeline()
                    else -> previewMaterial()
                }
            }
        }

        fun bindMaterial(material: OnlineMaterial) {
            // Glide refuses to start a load for a destroyed activity, so binding stops here.
            if (activity.isDestroyed) return
            this.material = material
            // Tags the thumbnail with the id of the material bound to it.
            binding.thumbnail.setTag(R.id.iv_theme_icon, material.id)
            localPath = "${DownloadRoot.rootPath}/${material.path}"
            cachePath = "${DownloadManager.cacheRoot}/${material.path}"
            materialId = material.id
            // The preview is loaded from the download root, the placeholder is reused on error,
            // and only the transformed image is cached on disk.
            Glide.with(activity)
                .load("${DownloadRoot.rootPath}/${material.previewPath}")
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(binding.thumbnail)
            // A duration of zero or less hides the text. Under one second it is raised to 1000 ms,
            // so 400 ms shows as 00:01. Above 3,600,000 ms, which is one hour, the long format is
            // used.
            if (material.duration <= 0) {
                binding.durationText.visibility = View.GONE
            } else {
                binding.durationText.visibility = View.VISIBLE
                binding.durationText.text = when {
                    material.duration < 1000L -> TimeUtils.format(1_000L, "mm:ss")
                    material.duration > 3_600_000L -> TimeUtils.formatLongDuration(material.duration)
                    else -> TimeUtils.format(material.duration, "mm:ss")
                }
            }
            binding.titleText.text = material.id
            // In clip mode, only the first getHeaderCount and the last getFooterCount entries of
            // dataOperate are checked for this id. With 10 entries, a header count of 2 and a
            // footer count of 3, indices 0, 1, 7, 8 and 9 are checked.
            if (activity is SelectClipActivity && activity.isClipMode() && MediaDataRepository.dataOperate.isNotEmpty()) {
                val clipCount = activity.getHeaderCount()
                var findInAll = false
                material.findMediaEntity.let { entity ->
                    for (i in 0 until clipCount) {
                        if (MediaDataRepository.dataOperate[i].id == entity.id) {
                            findInAll = true
                            break
                        }
                    }
                    if (!findInAll) {
                        val offsetCount = activity.getFooterCount()
                        for (i in MediaDataRepository.dataOperate.size - offsetCount until MediaDataRepository.dataOperate.size) {
                            if (MediaDataRepository.dataOperate[i].id == entity.id) {
                                findInAll = true
                                break
                            }
                        }
                    }
                }
                if (findInAll) binding.usedMark.visibility =
                    View.VISIBLE else binding.usedMark.visibility = View.GONE
            } else binding.usedMark.visibility = View.GONE
            // Selection is redrawn at once; refreshState finishes asynchronously.
            updateSelectionMark()
            refreshState()
        }

        /**
         * Stills, which have a duration of zero or less, get their pixel size read from the cached
         * file on a background thread. The event carries the cell's position in the window.
         */
        fun addMaterialToTimeline() {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                val mediaEntity = material!!.toMediaEntity()
                if (material!!.duration <= 0) {
                    val (w, h) = withContext(Dispatchers.IO) { BitmapLoader.loadSize(cachePath) }
                    mediaEntity.width = w
                    mediaEntity.height = h
                }
                val location = IntArray(2)
                binding.root.getLocationInWindow(location)
                AppBus.getInstance()
                    .post(CropRedirectEvent(mediaEntity, location))
            }
        }

        /**
         * Videos are stored in tempMediaEntity, while stills get their size read from the cached
         * file. The event's count is bindingAdapterPosition, which is -1 (NO_POSITION) if the
         * holder is no longer bound.
         */
        fun previewMaterial() {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                val mediaEntity = material!!.toMediaEntity()
                if (material!!.duration > 0) {
                    MediaDataRepository.tempMediaEntity = mediaEntity
                } else {
                    val (w, h) = withContext(Dispatchers.IO) { BitmapLoader.loadSize(cachePath) }
                    mediaEntity.width = w
                    mediaEntity.height = h
                }
                val location = IntArray(2)
                binding.root.getLocationInWindow(location)
                AppBus.getInstance().post(
                    MediaSelectionEvent(
                        mediaEntity,
                        location
                    ).apply {
                        label = mediaType
                        count = bindingAdapterPosition
                    }
                )
            }
        }

        /**
         * Both indicators are hidden first so a recycled cell shows nothing stale.
         * runInterruptible lets cancellation interrupt the blocking query, and a cancelled query
         * is logged and leaves the views untouched. On success the holder registers for callbacks
         * on this id and shows the icon for STATE_NONE or the progress view for waiting and
         * downloading.
         */
        fun refreshState() {
            binding.downloadProgress.visibility = View.GONE
            binding.downloadIcon.visibility = View.GONE
            refreshJob?.cancel()
            refreshJob = activity.lifecycleScope.launch {
                val state = try {
                    runInterruptible(Dispatchers.IO) { queryState(this@MaterialHolder) }
                } catch (e: CancellationException) {
                    Analytics.logCancellation()
                    return@launch
                }
                binding.downloadProgress.setState(state)
                DownloadRegistry.register(materialId!!, this@MaterialHolder)
                if (state == DownloadManager.STATE_NONE) binding.downloadIcon.visibility =
                    View.VISIBLE
                if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) binding.downloadProgress.visibility =
                    View.VISIBLE
            }
        }

        /**
         * The index is -1 when the picker returns null; the selected look pairs the selected icon
         * with the theme tint on the thumbnail.
         */
        fun updateSelectionMark() {
            if (activity is MediaItemPicker) {
                activity.getSelectionIndex(material!!.findMediaEntity)
                    .let { selectedIndex = it ?: -1 }
            }
            if (selectedIndex >= 0) {
                binding.selectIcon.setImageResource(R.drawable.vector_drawable_item_fragment_media_selected)
                binding.thumbnail.setColorFilter(themeAlphaColor)
            } else {
                binding.selectIcon.setImageResource(R.drawable.vector_drawable_item_fragment_media_select)
                binding.thumbnail.clearColorFilter()
            }
        }

        /**
         * Callbacks for other ids are ignored because the holder may have been rebound to another
         * material. The bar animates from its current value to progress/total, so 512 of 2048
         * moves it to 0.25.
         */
        override fun onDownloadProgress(id: String, progress: Long, total: Long) {
            if (materialId != id) return
            binding.downloadProgress.setState(DownloadProgressView.STATE_DOWNLOADING)
            ObjectAnimator.ofFloat(
                binding.downloadProgress, "progress", binding.downloadProgress.progress,
                progress.toFloat() / total
            ).start()
        }

        /**
         * Resets the bar to zero at the start, and INVISIBLE keeps the icon's space in the layout.
         */
        override fun onDownloadStart(id: String) {
            if (materialId != id) return
            binding.downloadProgress.setState(DownloadProgressView.STATE_DOWNLOADING)
            binding.downloadProgress.setProgress(0f)
            binding.downloadIcon.visibility = View.INVISIBLE
        }

        /**
         * A state of 0 marks the item as done; any other state returns the cell to STATE_NONE with
         * the download icon shown, so a new tap starts the download again.
         */
        override fun onDownloadEnd(id: String, state: Int) {
            if (materialId != id) return
            if (state == 0) {
                binding.downloadProgress.setState(DownloadProgressView.STATE_DONE)
                binding.downloadIcon.visibility = View.INVISIBLE
            } else {
                binding.downloadProgress.setState(DownloadProgressView.STATE_NONE)
                binding.downloadIcon.visibility = View.VISIBLE
            }
        }
    }
}
