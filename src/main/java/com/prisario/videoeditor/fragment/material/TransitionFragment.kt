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
import com.prisario.download.DownloadClient
import v4.DownloadProgressListener as DownloadListener
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.utils.DebugLog as LogUtils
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
import com.prisario.videoeditor.model.download.DownloadState
import com.prisario.videoeditor.theme.data.ThemeDataLoader
import app.material.TransitionSeriesRegistry as ThemeManager
import kotlinx.coroutines.Dispatchers
import toast.ToastUtils as ToastUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class TransitionFragment : MaterialBaseFragment() {
    /**
     * Transitions are loaded at construction, before position is set or any list is read.
     */
    init {
        ThemeManager.loadTransitions()
    }

    /**
     * Stays -1 until the category adapter assigns the page index; it must be set before
     * transitionTypeList is first read.
     */
    var position = -1
    /**
     * Lazy so the lookup happens after position has been assigned, not at construction time.
     */
    private val transitionTypeList: List<TransitionType> by lazy {
        ThemeManager.getTransitionTypesOf(position)
    }

    override fun getTransitionTypes(): List<TransitionType> {
        return transitionTypeList
    }

    override fun getMaterialAdapter(): MaterialBaseAdapter {
        return createAdapter()
    }

    fun createAdapter(): TransitionFragment.TransitionAdapter {
        return TransitionAdapter()
    }

    fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return createGridLayoutManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The download client is released whenever this page's view goes away, including on tab
        // switches.
        DownloadClient.release()
    }

    override fun onRefresh() {
        // The spinner is cleared only after loading finishes, whether it succeeded or not.
        binding.root.isRefreshing = true
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                ThemeDataLoader.loadThemeData()
            }
            if (!result) {
                ToastUtil.show(baseActivity, R.string.network_request_exception)
            }
            binding.root.isRefreshing = false
        }
    }

    @Subscribe
    fun onThemeDataRefresh(state: ThemeRefreshEvent) {
        // Only refresh events of type 2 are handled here; other types are ignored.
        if (state.type == 2) {
            // The "preview" payload lets holders do a partial rebind instead of a full redraw of
            // every item.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "preview")
            LogUtils.log("EventThemeDataRefresh", "material transition series")
        }
    }

    inner class TransitionAdapter : MaterialDownloadableAdapter<TransitionType, TransitionAdapter.TransitionTypeHolder>() {
        val pathGenerator = DownloadState()
        /**
         * Read once, when the adapter is created, so the fragment must already be attached to its
         * activity.
         */
        private val baseActivity = activity as BaseActivity
        override fun getBaseActivity(): BaseActivity = baseActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createTypeHolder(parent, viewType)
        }

        fun createTypeHolder(parent: ViewGroup, viewType: Int): TransitionTypeHolder = TransitionTypeHolder(layoutInflater.inflate(R.layout.item_transition_material, parent, false))

        inner class TransitionTypeHolder(itemView: View) : DownloadHolder(itemView), View.OnClickListener {
            private var holderPosition = 0
            private var progressTime = 0L
            // The series icon is always hidden in this list; only the transition icon is shown.
            private val iconView = itemView.findViewById<ImageView>(R.id.iv_series).apply {
                visibility = View.GONE
            }
            private val placeholder = ""

            override fun getHolderPosition(): Int = holderPosition

            override fun getIconId(): Int {
                return R.id.iv_icon
            }

            override fun loadIcon(imageView: ImageView) {
                // The tag records which item the image view was bound to, for use when the view is
                // recycled.
                imageView.setBackgroundDrawable(null)
                imageView.setTag(R.id.iv_icon, itemCustom!!.index)
                val remoteUrl = TransitionSeries.remoteUrlMap?.get(TransitionSeries.id(itemCustom))
                // A remote icon URL for the series is preferred; the bundled icon resource is used
                // only when there is none.
                val res = remoteUrl ?: itemCustom?.iconId
                Glide.with(baseActivity).load(res).centerInside()
                        .placeholder(R.mipmap.material_error_dark).error(R.mipmap.material_error_dark).into(imageView)
            }

            // A negative index always counts as locked; otherwise the theme manager decides.
            override fun isLocked(): Boolean = if (itemCustom!!.index < 0) true else ThemeManager.isTypeLocked(itemCustom!!)

            override fun onDownloadFinish() {
            }

            override fun getProgressTime(): Long {
                return progressTime
            }

            override fun getPlaceholder(): String {
                return placeholder
            }

            override fun startDownload(downloadingPath: String?, downloadingPaths: MutableList<String>?, savePaths: MutableList<String>?, downloadedSize: Long, downloadListener: DownloadListener?) {
                downloadDialog.setDownloadPath(downloadingPath)
                downloadDialog.show()
                // The preview uses the same choice of remote URL or local icon as loadIcon.
                val remoteUrl = TransitionSeries.remoteUrlMap?.get(TransitionSeries.id(itemCustom))
                val res = remoteUrl ?: itemCustom?.iconId
                downloadDialog.setPreview(res)
                // Each callback goes to the dialog first and then to the holder, so both track the
                // same download.
                DownloadManager.download(itemCustom!!.requestPath, object : DownloadListener {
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

            override fun onDownloadCancel() {
            }

            override fun markDownloading() {
                // Items with no request path are never marked as downloading, saved or resumed.
                itemCustom!!.requestPath?.run {
                    downloadingPaths.add(this)
                }
            }

            override fun addSavePath() {
                itemCustom!!.requestPath?.run {
                    savePaths.add(pathGenerator.generateSavePath(this))
                }
            }

            override fun resumeDownload() {
                itemCustom!!.requestPath?.run {
                    resume(this)
                }
            }

            override fun onItemClick() {
                // From the material screen, picking a transition opens clip selection with the
                // chosen series; otherwise the item's name is returned to the calling activity,
                // which then closes.
                if (activity is MaterialActivity) {
                    TransitionSeries.getSeriesByType(itemCustom!!).run {
                        // The chosen series is stored both in the repository and in the media
                        // config.
                        MediaDataRepository.currentTransitionSeries = this
                        MediaConfig.transitionSeries = this
                        startActivity(Intent(requireContext(), SelectClipActivity::class.java).apply {
                            putExtra("material_create", true)
                        })
                    }
                } else {
                    baseActivity.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("result", itemCustom!!.name)
                    })
                    baseActivity.finish()
                }
            }
        }
    }
}
