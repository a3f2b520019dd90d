/*
 * Lists the transition types of one category in a two-column grid, where a locked type can be
 * downloaded and an unlocked one opened. The list is flattened lazily from the category chosen by
 * position, so position must be set before items is first read. Each row holder picks a preview
 * image and starts a download through DownloadManager, passing progress to both the download
 * dialog and itself. Opening a type either starts clip selection with its series or returns its
 * name to the calling activity.
 */
package com.prisario.videoeditor.fragment.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import com.bumptech.glide.Glide
import v4.DownloadRegistry
import v4.DownloadProgressListener
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.Event.ThemeRefreshEvent
import com.prisario.videoeditor.activity.MaterialActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.adapter.material.MaterialBaseAdapter
import com.prisario.videoeditor.adapter.material.MaterialDownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import download.DownloadManager
import com.prisario.videoeditor.theme.data.ThemeDataLoader
import app.material.TransitionSeriesRegistry
import kotlinx.coroutines.Dispatchers
import toast.ToastUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class TransitionFragment : MaterialBaseFragment<TransitionType, TransitionFragment.TransitionAdapter>() {
    init {
        // Runs at construction, before anything reads the lazy type list below.
        TransitionSeriesRegistry.manager.load()
    }

    /**
     * Stays at -1 until the category pager sets it; getOrNull turns an unset or out-of-range index
     * into a null category name instead of throwing.
     */
    var position = -1
    /**
     * Each series adds its transitionTypes in order, so series holding 3 and 2 types give a grid
     * of 5 items, with the first series first.
     */
    private val transitionTypeList: MutableList<TransitionType> by lazy {
        TransitionSeriesRegistry.getTransitions(TransitionSeriesRegistry.typeNames.getOrNull(position)).flatMap { it.transitionTypes }.toMutableList()
    }

    override val items: MutableList<TransitionType> get() {
        return transitionTypeList
    }

    /**
     * Builds a new adapter on each call.
     */
    fun getMaterialAdapter(): TransitionAdapter {
        return createAdapter()
    }

    override fun createAdapter(): TransitionFragment.TransitionAdapter {
        return TransitionAdapter()
    }

    fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return createGridLayoutManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown each time this view is destroyed.
        DownloadRegistry.release()
    }

    override fun onRefresh() {
        // The spinner goes on before the coroutine starts and off once the load returns, whether
        // or not it succeeded; a false result only adds a toast.
        binding.root.isRefreshing = true
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                ThemeDataLoader.loadThemeData()
            }
            if (!result) {
                ToastUtils.show(mActivity, R.string.network_request_exception)
            }
            binding.root.isRefreshing = false
        }
    }

    /**
     * Only events of type 2 are handled; the payload "preview" asks for a partial rebind of every
     * row instead of a full redraw.
     */
    @Subscribe
    fun onThemeDataRefresh(state: ThemeRefreshEvent) {
        if (state.type == 2) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "preview")
            DebugLog.log("EventThemeDataRefresh", "material transition series")
        }
    }

    inner class TransitionAdapter : MaterialDownloadableAdapter<TransitionType, TransitionAdapter.TransitionTypeHolder>(mActivity) {
        val pathGenerator = DownloadManager
        /**
         * The cast throws ClassCastException when the activity is not a BaseActivity, so the
         * adapter must be created under one.
         */
        private val baseActivity = activity as BaseActivity
        fun getBaseActivity(): BaseActivity = baseActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionTypeHolder {
            return createTypeHolder(parent, viewType)
        }

        fun createTypeHolder(parent: ViewGroup, viewType: Int): TransitionTypeHolder = TransitionTypeHolder(layoutInflater.inflate(R.layout.item_transition_material, parent, false))

        inner class TransitionTypeHolder(itemView: View) : DownloadHolder<TransitionType>(itemView, baseActivity), View.OnClickListener {
            private val itemCustom get() = item
            private val downloadDialog get() = dialog
            private var holderPosition = 0
            private var progressTime = 0L
            // Hidden as soon as the holder is built; nothing in this holder shows it again.
            private val iconView = itemView.findViewById<ImageView>(R.id.iv_series).apply {
                visibility = View.GONE
            }
            private val placeholder = ""

            fun getHolderPosition(): Int = holderPosition

            override val imageViewId: Int get() {
                return R.id.iv_icon
            }

            override fun bindImage(imageView: ImageView) {
                imageView.setBackgroundDrawable(null)
                // Tags the view with the type's index under the iv_icon key; the !! throws if no
                // item is bound yet.
                imageView.setTag(R.id.iv_icon, itemCustom!!.index)
                // A remote URL registered for the type's series comes first; otherwise the bundled
                // icon resource loads, and Glide shows the error image while loading and on
                // failure.
                val remoteUrl = TransitionSeries.remoteUrlMap?.get(TransitionSeries.id(itemCustom))
                val res = remoteUrl ?: itemCustom?.iconId
                Glide.with(baseActivity).load(res).centerInside()
                        .placeholder(R.mipmap.material_error_dark).error(R.mipmap.material_error_dark).into(imageView)
            }

            // A negative index is always locked; otherwise the type stays locked until the manager
            // reports it downloaded, so an undownloaded index 3 gives true, and so does index -1
            // even after a download.
            fun isLocked(): Boolean = if (itemCustom!!.index < 0) true else !TransitionSeriesRegistry.manager.isTypeDownloaded(itemCustom!!)

            override fun onDownloadCompleted() {
            }

            override fun getSize(): Long {
                return progressTime
            }

            override fun getThemePath(): String {
                return placeholder
            }

            override fun getThemeId(): Int = itemCustom!!.index

            override fun isDownloaded(): Boolean = TransitionSeriesRegistry.manager.isTypeDownloaded(itemCustom!!)

            override fun startDownload(downloadingPath: String?, downloadingPaths: MutableList<String>?, savePaths: MutableList<String>?, downloadedSize: Long, downloadListener: DownloadProgressListener?) {
                downloadDialog.setDownloadTag(downloadingPath)
                downloadDialog.show()
                // Uses the same image choice as bindImage, so the dialog shows the row's preview.
                val remoteUrl = TransitionSeries.remoteUrlMap?.get(TransitionSeries.id(itemCustom))
                val res = remoteUrl ?: itemCustom?.iconId
                downloadDialog.updateImage(res, R.mipmap.material_error_dark)
                // Downloads from the item's requestPath, not from downloadingPath, and !! throws
                // if requestPath is null; each callback reaches the dialog first, then the
                // holder's own handler.
                DownloadManager.download(itemCustom!!.requestPath!!, object : DownloadProgressListener {
                    override fun onDownloadStart(url: String) {
                        downloadDialog?.onDownloadStart(url)
                        this@TransitionTypeHolder.onDownloadStart(url)
                    }

                    override fun onDownloadEnd(url: String, result: Int) {
                        downloadDialog?.onDownloadEnd(url, result)
                        this@TransitionTypeHolder.onDownloadEnd(url, result)
                    }

                    override fun onDownloadProgress(url: String, current: Long, total: Long) {
                        downloadDialog?.onDownloadProgress(url, current, total)
                        this@TransitionTypeHolder.onDownloadProgress(url, current, total)
                    }
                })
            }

            override fun refreshView() {
            }

            override fun loadUrlList() {
                itemCustom!!.requestPath?.run {
                    // Adds nothing when requestPath is null, so urlList and pathList stay the same
                    // length when both loaders run.
                    urlList.add(this)
                }
            }

            override fun loadPathList() {
                itemCustom!!.requestPath?.run {
                    // The local path comes from the same requestPath, which keeps it at the same
                    // index as its URL in urlList.
                    pathList.add(pathGenerator.getLocalPath(this))
                }
            }

            override fun notifyDataChanged() {
                itemCustom!!.requestPath?.run {
                    // The previous tag is kept when requestPath is null.
                    downloadTag = this
                }
            }

            override fun onOpen() {
                // Under MaterialActivity, the chosen type's series becomes the current series in
                // both MediaDataRepository and MediaConfig before clip selection starts with
                // material_create set.
                if (activity is MaterialActivity) {
                    TransitionSeries.getSeriesByType(itemCustom!!).run {
                        MediaDataRepository.currentTransitionSeries = this
                        MediaConfig.transitionSeries = this
                        startActivity(Intent(requireContext(), SelectClipActivity::class.java).apply {
                            putExtra("material_create", true)
                        })
                    }
                } else {
                    // Any other activity gets RESULT_OK with the type name under "result" and is
                    // then finished.
                    baseActivity.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("result", itemCustom!!.name)
                    })
                    baseActivity.finish()
                }
            }
        }
    }
}
