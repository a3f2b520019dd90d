/*
 * Runs a sticker picker as a dialog: a TabLayout over a ViewPager2 whose pages are RecyclerView
 * holders, one per tab, each chosen by an int type per position. initView installs
 * StickerTypeAdapter, hands every specialDataFlow emission and the pager to TabSetupCollector, and
 * starts the initial-tab coroutine. Tab selection records lastTabIndex and launches its own
 * coroutine. Each page holder launches its loading work on the view lifecycle scope when it is
 * bound. Every tap on a sticker ends in onStickerPicked, which posts a StickerGalleryEvent on
 * AppBus. StickerItemAdapter is the thumbnail grid the pages share; on locked pages it sends taps
 * to a download action instead.
 */
package com.prisario.videoeditor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.adapter.StickerGalleryAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.FragmentGalleryStickerLayoutBinding
import com.prisario.videoeditor.databinding.LayoutStickerPhotoLibPageBinding
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.viewmodel.StickerViewModel
import download.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener
import java.io.File
import java.util.Date

/**
 * The sticker picker over the sticker screen: one tab a page. Pages, by the type the view model
 * gives each tab: 0 history, 1 pictures the user added from the device, 2 downloaded PAG/GIF
 * stickers, 3 stickers that ship with the app, 4 picture groups of the online library. A tapped
 * sticker is posted as a StickerGalleryEvent, which the sticker screen adds to its view.
 */
open class MyStickerDialogFragment : DialogFragment() {

    /**
     * Assigned in initView. Calling scrollTabFromOutside before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabLayout: TabLayout
    var tabMediator: TabLayoutMediator? = null
    /**
     * Created in initView and set as the pager adapter; its page count comes from setItemTypes.
     */
    var stickerAdapter: StickerTypeAdapter? = null

    /** Emits once the tabs are set up. */
    val refreshFlow = MutableSharedFlow<Unit>(replay = 1)

    /** Sticker group whose tab opens first (set before the dialog shows). */
    @set:JvmName("updateGroupName")
    var groupName: String? = null
    var pendingGroupName: String? = null
    /**
     * Starts at 0 and is overwritten on every tab selection, before the selection coroutine
     * launches.
     */
    var lastTabIndex = 0
    var storeLauncher: ActivityResultLauncher<Unit>? = null

    // The fragment-paged variant (ResourceStickerDialogFragment) keeps its pages and tabs here.
    var iconId = IntArray(0)
    val fragments = ArrayList<Fragment>()
    var resourceList: List<ResourceBean.GroupBean> = ArrayList()
    var dataLoaded = false

    /**
     * Scoped to this dialog through ViewModelProvider(this), and created on first access rather
     * than at construction.
     */
    val viewModel: StickerViewModel by lazy { ViewModelProvider(this)[StickerViewModel::class.java] }
    /**
     * Cached by getAdDialog, so every page of one fragment shares a single download dialog.
     */
    private var adDialog: DownloadADDialog? = null

    /**
     * The generated setter is renamed updateGroupName and writes groupName alone; this one also
     * records pendingGroupName.
     */
    fun setGroupName(name: String) {
        groupName = name
        pendingGroupName = name
    }

    /**
     * initView runs before the root is returned, so a subclass overriding initView already works
     * with the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_my_sticker, container, false)
        initView(root)
        return root
    }

    open fun initView(root: View) {
        tabLayout = root.findViewById(R.id.sticker_tab)
        val pager = root.findViewById<ViewPager2>(R.id.sticker_pager)
        stickerAdapter = StickerTypeAdapter(this)
        pager.adapter = stickerAdapter
        // Collects for as long as lifecycleScope lives. collect returns only when the flow
        // completes, which is why the next coroutine is launched separately rather than placed
        // after it.
        lifecycleScope.launch {
            viewModel.specialDataFlow.collect(TabSetupCollector(this@MyStickerDialogFragment, pager))
        }
        lifecycleScope.launch { initialTabSelectCoroutine(this@MyStickerDialogFragment) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Written before the coroutine launches, so lastTabIndex already holds the new
                // position when tabSelectedCoroutine runs.
                lastTabIndex = tab.position
                lifecycleScope.launch { tabSelectedCoroutine(tab.position, this@MyStickerDialogFragment) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /** Stickers of a resource list (icons named in res/[resString]); the fragment-paged variant fills it. */
    open fun buildStickerData(icons: Array<String>, resString: String): List<StickerGalleryData> = ArrayList()

    open fun loadTabContent(fragment: Fragment, index: Int) {}

    open fun setupTabMargins(tabLayout: TabLayout, margin: Int) {}

    /** A tapped sticker goes to the sticker screen; device pictures are checked and kept in history first. */
    fun onStickerPicked(item: Any) {
        // Only two item kinds are handled: StickerGalleryData and a String file path. Any other
        // type falls through and nothing is posted.
        when (item) {
            is StickerGalleryData -> if (item.path.isNullOrEmpty()) {
                // Data with a null or empty path is posted as it is. Data with a path goes through
                // galleryStickerClick in a coroutine instead.
                AppBus.getInstance().post(StickerGalleryEvent(item))
            } else {
                lifecycleScope.launch { galleryStickerClick(item) }
            }
            is String -> {
                // A sticker file of a page is kept in the history tab, as the sticker pages record a pick.
                lifecycleScope.launch(Dispatchers.IO) { historyStickerSave(StickerGalleryData(item, item.endsWith(".gif"), 0, false, Date())) }
                // The post does not wait for the IO save, so the sticker is added even while
                // history is still being written. The flag is true only for names ending in
                // ".gif", and the check is case-sensitive: "a/b.gif" gives true, while "a/b.GIF"
                // and "a/b.pag" give false.
                AppBus.getInstance().post(StickerGalleryEvent(item, item.endsWith(".gif"), 0, false))
            }
        }
    }

    companion object {
        /**
         * Moves only the tab indicator and the selected-text state. The tab is not selected, so no
         * tab listener runs and lastTabIndex stays as it was.
         */
        @JvmStatic
        fun scrollTabFromOutside(fragment: MyStickerDialogFragment, index: Int) {
            fragment.tabLayout.setScrollPosition(index, 0f, true)
        }

        /**
         * Creates the dialog lazily with the host activity and caches it in adDialog. The cast
         * throws when the host is not an AppCompatActivity.
         */
        @JvmStatic
        fun getAdDialog(fragment: MyStickerDialogFragment): DownloadADDialog {
            return fragment.adDialog
                ?: DownloadADDialog(fragment.requireActivity() as AppCompatActivity, null).also { fragment.adDialog = it }
        }

        /**
         * Throws ClassCastException when the host activity is not a BaseActivity.
         */
        @JvmStatic
        fun getBaseActivity(fragment: MyStickerDialogFragment): BaseActivity = fragment.requireActivity() as BaseActivity
    }

    /** One page of the picker. */
    open class StickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The default does nothing; each page type overrides it to start its own loading when the
         * pager binds it.
         */
        open fun bind(position: Int) {}
    }

    /** Thumbnails of a page: StickerGalleryData items, or file paths / URLs. */
    class StickerItemAdapter(private val fragment: MyStickerDialogFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds either StickerGalleryData or plain path/URL values; onBindViewHolder branches on
         * each element's type.
         */
        private val items = ArrayList<Any>()
        /**
         * When false, taps call lockedClick instead of picking. Only the two-argument setItems
         * changes this flag, so the other setters keep whatever value it had before.
         */
        private var downloaded = true
        var lockedClick: (() -> Unit)? = null

        fun setItems(list: List<Any>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun setItems(list: List<String>, downloaded: Boolean) {
            this.downloaded = downloaded
            setItems(list as List<Any>)
        }

        fun setGalleries(list: List<StickerGalleryData>) = setItems(list as List<Any>)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Tiles are squares one fifth of the screen width, matching the five-column grids. For
            // example, a 1080 px wide screen gives 216 px tiles.
            val size = parent.resources.displayMetrics.widthPixels / 5
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(size, size)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val source: Any? = if (item is StickerGalleryData) {
                // A non-zero resourceId takes precedence over path. Otherwise the path is loaded,
                // and it may be null.
                if (item.resourceId != 0) item.resourceId else item.path
            } else item
            Glide.with(holder.itemView).load(source).into(holder.itemView as ImageView)
            // downloaded is read at tap time, not at bind time, so a tile uses the flag the
            // adapter holds when it is tapped.
            holder.itemView.setOnClickListener { if (downloaded) fragment.onStickerPicked(item) else lockedClick?.invoke() }
        }
    }

    class StickerTypeAdapter(private val fragment: MyStickerDialogFragment) : RecyclerView.Adapter<StickerHolder>() {
        /**
         * One view type per page position, and the array length is the page count.
         * onCreateViewHolder maps the values to holder kinds.
         */
        private var itemTypes = IntArray(0)

        fun setItemTypes(types: IntArray) {
            // Nothing is notified here, so the pager sees the new types only after the caller
            // notifies the adapter.
            itemTypes = types
        }

        override fun getItemCount() = itemTypes.size

        override fun getItemViewType(position: Int) = itemTypes[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
            // Types 4 and 1 inflate their own layouts. Every other type shares a plain five-column
            // RecyclerView filling the page.
            if (viewType == 4) {
                val binding = LayoutStickerPhotoLibPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PhotoLibStickerHolder(fragment, binding)
            }
            if (viewType == 1) {
                return GalleryStickerHolder(fragment, FragmentGalleryStickerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            val list = RecyclerView(parent.context)
            list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            list.layoutManager = GridLayoutManager(parent.context, 5)
            // Any type other than 0, 1, 2 or 4 falls through to LocalStickerHolder, so type 3 and
            // unknown values both get a local sticker page.
            return when (viewType) {
                0 -> HistoryStickerHolder(fragment, list)
                2 -> PagStickerHolder(fragment, list)
                else -> LocalStickerHolder(fragment, list)
            }
        }

        override fun onBindViewHolder(holder: StickerHolder, position: Int) = holder.bind(position)

        class HistoryStickerHolder(val fragment: MyStickerDialogFragment, list: RecyclerView) : StickerHolder(list) {
            val adapter = StickerItemAdapter(fragment)

            init {
                list.adapter = adapter
            }

            override fun bind(position: Int) {
                // Each bind launches a new coroutine on the view lifecycle scope, so rebinding the
                // same page starts another one. All of them are cancelled when the dialog's view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch { HistoryStickerLifecycleCollector(fragment) }
            }
        }

        /** Pictures the user added from the device; the first tile (the empty view while there are none) picks one. */
        class GalleryStickerHolder(val fragment: MyStickerDialogFragment, binding: FragmentGalleryStickerLayoutBinding) : StickerHolder(binding.root) {
            val adapter = StickerGalleryAdapter(binding.root.context)

            init {
                binding.d.layoutManager = GridLayoutManager(binding.root.context, 5)
                binding.d.adapter = adapter
                binding.d.setEmptyView(binding.c)
                binding.c.setOnClickListener { pickPicture() }
                // Adapter position 0 opens the picture picker rather than picking a sticker; any
                // other position hands its data to onStickerPicked.
                adapter.setListener { position, data -> if (position == 0) pickPicture() else fragment.onStickerPicked(data) }
            }

            /** The device's pictures; the picked path comes back to the sticker screen (request 100). */
            private fun pickPicture() {
                val intent = Intent(fragment.requireContext(), SelectPhotoActivity::class.java)
                intent.putExtra("photo_support_gif", true)
                intent.putExtra("single", true)
                // Started from the parent fragment, so the result for request 100 arrives there
                // and not in this dialog. requireParentFragment throws if the dialog has no parent
                // fragment.
                fragment.requireParentFragment().startActivityForResult(intent, 100)
            }

            override fun bind(position: Int) {
                // Like the other pages, every bind starts a fresh galleryStickerBind coroutine
                // tied to the view lifecycle.
                fragment.viewLifecycleOwner.lifecycleScope.launch { galleryStickerBind(fragment) }
            }
        }

        class LocalStickerHolder(val fragment: MyStickerDialogFragment, list: RecyclerView) : StickerHolder(list) {
            val adapter = StickerItemAdapter(fragment)

            init {
                list.adapter = adapter
            }

            override fun bind(position: Int) {
                fragment.viewLifecycleOwner.lifecycleScope.launch { LocalStickerFlowCollector(fragment, position) }
            }
        }

        /** A downloadable GIF/PAG group: its files are listed once the download is there. */
        class PagStickerHolder(val fragment: MyStickerDialogFragment, list: RecyclerView) : StickerHolder(list) {
            val adapter = StickerItemAdapter(fragment)
            /**
             * Read by updateDataCore after PagStickerUpdateDataCore has run; while it is null the
             * grid is left unchanged.
             */
            var sticker: StickerGifEntity? = null
            val callback: DownloadProgressListener = object : DownloadProgressListener {
                override fun onDownloadProgress(url: String, downloadSize: Long, totalSize: Long) {}

                override fun onDownloadStart(url: String) {}

                override fun onDownloadEnd(url: String, errorType: Int) {
                    // Only a successful end (errorType 0) does anything. The archive stored for
                    // the url is unzipped into the "gif" folder of DownloadManager's cache dir,
                    // synchronously on whatever thread delivers the callback, and only then is the
                    // follow-up coroutine launched.
                    if (errorType == 0) {
                        ZipUtil.unzip(DownloadManager.getFilePath(url), DownloadManager.cacheDir + File.separator + "gif")
                        fragment.viewLifecycleOwner.lifecycleScope.launch { PagStickerDownloadEndAction() }
                    }
                }
            }

            init {
                list.adapter = adapter
            }

            override fun bind(position: Int) {
                fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.PagStickerBindCollector(position, this@PagStickerHolder) }
            }

            /**
             * PagStickerUpdateDataCore runs first and only then is sticker read, so any change it
             * makes to sticker is what decides the branch below.
             */
            suspend fun updateDataCore() {
                PagStickerUpdateDataCore()
                val current = sticker ?: return
                // A download counts as present only when localPath is non-null and names an
                // existing directory. The file check runs on Dispatchers.IO, and the grid update
                // then resumes on the caller's context.
                val downloaded = withContext(Dispatchers.IO) { current.localPath != null && File(current.localPath).isDirectory }
                if (downloaded) {
                    adapter.setItems(PagStickerPathsCollector(), true)
                } else {
                    // Not downloaded: one tile shows the preview icon, and because downloaded is
                    // false, tapping it runs lockedClick, which starts PagStickerDownloadTask.
                    adapter.setItems(listOf(current.previewIcon), false)
                    adapter.lockedClick = {
                        fragment.viewLifecycleOwner.lifecycleScope.launch { PagStickerDownloadTask(fragment) }
                    }
                }
            }
        }

        /** A picture group of the online library: previews until the group is downloaded. */
        class PhotoLibStickerHolder(val fragment: MyStickerDialogFragment, val binding: LayoutStickerPhotoLibPageBinding) : StickerHolder(binding.root) {
            val adapter = StickerItemAdapter(fragment)
            var group: ResourceBean.GroupBean? = null
            @JvmField var names: List<String> = ArrayList()
            /**
             * Passed together with names to DownloadManager.download; setImages only stores the
             * list.
             */
            private var images: List<String> = ArrayList()
            private var groupDir: String = ""
            private var dialog: DownloadADDialog? = null

            init {
                binding.stickerList.layoutManager = GridLayoutManager(binding.root.context, 5)
                binding.stickerList.adapter = adapter
            }

            override fun bind(position: Int) {
                fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.PhotoLibStickerBindCollector(position, this@PhotoLibStickerHolder) }
            }

            fun setGroupName(dir: String) {
                groupDir = dir
            }

            fun setImages(list: List<String>) {
                images = list
            }

            /**
             * Prefixes each name with groupDir and the path separator, for example dir "/x" and
             * "a.png" give "/x/a.png". Call setGroupName first, because a later change of groupDir
             * does not rewrite names that are already set.
             */
            fun setNames(list: List<String>) {
                names = list.map { groupDir + File.separator + it }
            }

            /** Downloaded: the group's files; else the previews, and a tap on the page downloads the group. */
            suspend fun checkStateSuspend(previewList: List<String>) {
                // The group counts as downloaded only if names is non-empty and every file exists.
                // An empty list or a single missing file shows the previews again.
                val downloaded = withContext(Dispatchers.IO) { names.isNotEmpty() && names.all { File(it).exists() } }
                if (downloaded) {
                    binding.downloadProgress.visibility = View.GONE
                    adapter.setItems(names, true)
                } else {
                    adapter.setItems(previewList, false)
                    binding.downloadProgress.visibility = View.VISIBLE
                    // The listener sits on the progress view itself, so tapping it starts the
                    // download. group must be set before that tap, because group!! throws on null.
                    binding.downloadProgress.setOnClickListener {
                        // The shared dialog is fetched and kept in dialog before the download
                        // starts; the companion getDialog exposes it.
                        dialog = getAdDialog(fragment)
                        DownloadManager.download(group!!.group_name, images, names, 0L, StickerDownloadListener(fragment, this))
                    }
                }
            }

            companion object {
                /**
                 * Returns null until the first download tap on this page.
                 */
                @JvmStatic
                fun getDialog(holder: PhotoLibStickerHolder): DownloadADDialog? = holder.dialog
            }
        }
    }
}
