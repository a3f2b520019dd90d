/*
 * Lists the downloaded slideshow themes in a grid and opens the chosen one in the editor. loadData
 * keeps every non-built-in theme whose music file and unpacked archive both exist on disk, and
 * returns them as a List<SlideshowEntity>, which is the type onDataLoaded casts its argument to
 * before passing it to the adapter. Each ThemeHolder shows a cover and name, and a tap forwards
 * its bound entity to EditorConfigProvider. EventBus handlers rebuild the grid's column count on a
 * PlaceholderEvent and reload the list on a LifecycleOwnerEvent.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import theme.ThemeRepository
import org.greenrobot.eventbus.Subscribe
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.Event.PlaceholderEvent
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.MyThemeFragmentBinding
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration
import download.DownloadManager
import media.view.Analytics
import com.prisario.videoeditor.utils.FileUtils
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ScreenUtil

class MyThemeFragment : ViewBindingFragment<MyThemeFragmentBinding>(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Taken from the "themeType" argument; it stays 0 when there are no arguments or the key is
     * absent, since Bundle.getInt defaults to 0.
     */
    private var themeType = 0
    /**
     * When set, the next setUserVisibleHint(true) rebinds every item and then clears it.
     */
    private var pendingRefresh = false
    private var isVisibleToUser = true
    /**
     * Receives the enumName of each theme that loadData accepts.
     */
    private val themeList = ArrayList<String>()
    private var themeAdapter: ThemeAdapter2? = null

    override fun createBinding(inflater: LayoutInflater): MyThemeFragmentBinding =
        MyThemeFragmentBinding.inflate(inflater, null, false)

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        Analytics.track()
        val arguments = arguments
        if (arguments != null) {
            themeType = arguments.getInt("themeType")
        }
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.activity_theme)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // Pull-to-refresh stays disabled, so the empty onRefresh is not reached by a swipe.
        binding.swipeRefreshLayout.setEnabled(false)
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.setEmptyView(binding.emptyView)
        // The spacing values are converted from 5dp and 10dp into pixels for the current screen
        // density.
        binding.recyclerView.addItemDecoration(
            SpacesItemDecoration(
                DensityUtil.dp(mActivity, 5.0f),
                DensityUtil.dp(mActivity, 10.0f)
            )
        )
        themeAdapter = ThemeAdapter2(mActivity)
        themeAdapter!!.setHasStableIds(false)
        binding.recyclerView.adapter = themeAdapter
        // The layout manager has to be set before load() fills the adapter.
        setupGridLayout()
        load()
    }

    override fun onRefresh() {

    }

    override fun onDataLoaded(data: Any?) {
        Analytics.track()
        val themes = data as List<SlideshowEntity>
        // An empty result hides the whole content view rather than only the grid.
        if (themes.size > 0) {
            binding.contentView.setVisibility(View.VISIBLE)
        } else {
            binding.contentView.setVisibility(View.GONE)
        }
        themeAdapter!!.setItems(themes)
        // Stops any refresh spinner once the new items are in place.
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    private fun setupGridLayout() {
        // Tablets get 3 columns and other devices 2, so 7 themes take 3 rows on a tablet and 4
        // rows on a phone.
        val columnCount = if (ScreenUtil.isTablet(mActivity)) 3 else 2
        val gridLayoutManager = GridLayoutManager(mActivity, columnCount)
        binding.recyclerView.layoutManager = gridLayoutManager
    }


    @Subscribe
    fun onConfigChange(configChangeEvent: PlaceholderEvent?) {
        // Replaces the layout manager so the column count is recomputed for the current screen.
        setupGridLayout()
    }

    @Subscribe
    fun onDownloadStateChange(lifecycleOwnerEvent: LifecycleOwnerEvent?) {
        Analytics.track()
        // Lists the themes again so that newly downloaded ones appear and removed ones drop out.
        load()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // The rebind waits until the page is visible; a hint that arrives while nothing is pending
        // only records the visibility.
        if (isVisibleToUser && pendingRefresh) {
            themeAdapter!!.notifyStateChanged()
            pendingRefresh = false
        }
    }

    // Collects the downloaded (non built-in) themes whose music and unpacked files are present
    override fun loadData(): Any {
        val themes = ArrayList<SlideshowEntity>()
        for (entity in ThemeRepository.allSlideshows) {
            if (!ThemeRepository.isBuiltIn(entity?.themeEnum) && FileUtils.exists(entity?.musicLocalPath)
                && FileUtils.exists(
                    DownloadManager.getLocalPath(entity?.zipPath)
                )
            ) {
                // All three checks must pass, so a theme with music present but no unpacked
                // archive is left out.
                themes.add(entity!!)
                themeList.add(entity.themeEnum.enumName)
            }
        }
        return themes
    }

    private inner class ThemeAdapter2(activity: BaseActivity) :
        RecyclerView.Adapter<ThemeHolder>() {
        /**
         * Starts empty so getItemCount returns 0 before the first load; a null list also counts as
         * 0.
         */
        private var items: List<SlideshowEntity>? = ArrayList()
        private val layoutInflater = activity.layoutInflater
        fun setItems(items: List<SlideshowEntity>?) {
            Analytics.track()
            this.items = items
            notifyDataSetChanged()
        }

        fun notifyStateChanged() {
            // The "state" payload is not handled separately, because only the two-argument
            // onBindViewHolder is overridden, so RecyclerView does a full bind of each item; with
            // 4 items this rebinds positions 0 to 3.
            notifyItemRangeChanged(0, itemCount, "state")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
            return ThemeHolder(layoutInflater.inflate(R.layout.item_all_theme, parent, false))
        }

        override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
            holder.bind(items!!.get(position))
        }

        override fun getItemCount(): Int = items?.size ?: 0
    }

    inner class ThemeHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var entity: SlideshowEntity? = null
        private val progressView: DownloadProgressView
        private val downloadIcon: ImageView
        private val themeAliases: MutableList<String?>
        private val themeIcon: ImageView
        private val themeName: TextView
        private val themeTags: MutableList<String?>
        override fun onClick(v: View) {
            // Ignores a tap that follows another too quickly, so the editor is not opened twice.
            if (AndroidUtil2.isFastClick()) {
                return
            }
            EditorConfigProvider.openSlideshow(mActivity, entity)
        }

        init {
            themeTags = ArrayList()
            themeAliases = ArrayList()
            themeIcon = itemView.findViewById<ImageView>(R.id.iv_theme_icon)
            themeName = itemView.findViewById<TextView>(R.id.tv_theme_name)
            progressView =
                itemView.findViewById<DownloadProgressView>(R.id.progress)
            downloadIcon = itemView.findViewById<ImageView>(R.id.download_icon)
            itemView.setOnClickListener(this)
        }

        fun bind(entity: SlideshowEntity?) {
            this.entity = entity
            // The view carries the entity's index under the iv_theme_icon key, and the same key
            // and index are passed to ImageLoader below.
            themeIcon.setTag(R.id.iv_theme_icon, entity!!.index)
            val isBuiltIn = ThemeRepository.isBuiltIn(entity.themeEnum)
            // Built-in themes ship their cover in the assets, downloaded ones load it from the server
            val coverPath =
                if (isBuiltIn) "file:///android_asset/cover/cover_" + entity.themeEnum.enumName + ".webp" else entity.resRequestPath ?: ""
            ImageLoader.loadImage(
                mActivity,
                coverPath,
                themeIcon,
                R.id.iv_theme_icon,
                entity.index,
                isBuiltIn
            )
            themeName.setText(entity.resName)
            // Both download indicators are hidden on every bind.
            progressView.setVisibility(View.GONE)
            downloadIcon.setVisibility(View.GONE)
        }
    }
}
