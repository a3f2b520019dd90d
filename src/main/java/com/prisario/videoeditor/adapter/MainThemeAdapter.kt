/*
 * Shows slideshow themes and starts either clip selection or a theme download when one is tapped.
 * Built-in themes and themes that are already downloaded go through
 * MediaDataRepository.setCurrentSlideEntity, whose boolean result either opens SelectClipActivity
 * or refreshes the rows. For downloadable themes, bind builds index-aligned URL and local-path
 * lists and a download tag. onClick starts DownloadManager with a listener that forwards each
 * event to both the shared dialog and the holder. The holder registers itself in DownloadRegistry
 * by tag. Its progress view follows start, progress and end events, and the zip is unpacked on
 * success.
 */
package com.prisario.videoeditor.adapter

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.ThemeStyle
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.download.DownloadProgressView
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.view.dialog.DownloadADDialog

import kotlinx.coroutines.GlobalScope

import download.DownloadManager

import theme.ThemeRepository

import util.AdEligibilityChecker
import toast.ToastUtils

import v4.DownloadProgressListener
import v4.DownloadRegistry

import photo.video.maker.music.slideshow.R

class MainThemeAdapter(
    private val activity: BaseActivity,
    private val items: List<SlideshowEntity>?
) : RecyclerView.Adapter<MainThemeAdapter.ThemeHolder>() {

    // As in TransitionGroupAdapter, the activity's download dialog is shared when it has one.
    private val downloadDialog: DownloadADDialog = activity.getAdDialog() ?: DownloadADDialog(activity, "")
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        // The non-null assertion holds while rows exist, because a null list yields zero rows and
        // so no binding.
        holder.bind(this.items!![position])
    }

    /**
     * A non-empty payload, such as "state" from refreshItemStates, skips the full bind and only
     * refreshes the download widgets. An empty payload falls back to super, which calls the
     * two-argument onBindViewHolder.
     */
    override fun onBindViewHolder(holder: ThemeHolder, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.updateDownloadState()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        return ThemeHolder(inflater.inflate(R.layout.item_main_theme, parent, false))
    }

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    // Partial rebind: only the download state of each item is refreshed
    fun refreshItemStates() {
        // The range runs from 0 to itemCount, so a null list gives an empty range and nothing is
        // rebound.
        notifyItemRangeChanged(0, itemCount, "state")
    }

    /**
     * Per-row download data is kept in fields and rebuilt in bind, since holders are recycled
     * across rows. urlList and localPathList are index-aligned: entry i of localPathList is where
     * entry i of urlList is saved.
     */
    inner class ThemeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, DownloadProgressListener {

        /**
         * Assigned only for themes that are not built in. The assertions in onClick and
         * updateDownloadState read it only on that path.
         */
        private var downloadTag: String? = null
        private var entity: SlideshowEntity? = null

        private val progressView: DownloadProgressView = itemView.findViewById(R.id.progress)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.download_icon)
        private val themeIcon: ImageView = itemView.findViewById(R.id.iv_theme_icon)
        /**
         * Passed to DownloadManager.startDownload as the expected total size of all entries in
         * urlList.
         */
        private var totalSize: Long = 0
        private val urlList: MutableList<String> = ArrayList()
        private val localPathList: MutableList<String> = ArrayList()

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Receives the result of setCurrentSlideEntity. True opens SelectClipActivity, and in
         * offline mode only after the interstitial callback runs. False refreshes the download
         * state of every row.
         */
        private fun handleClipSelection(canNavigate: Boolean) {
            if (canNavigate) {
                if (EditorConfigProvider.isOfflineMode()) {
                    AdManager.showInterstitialFeatures(activity) {
                        openSelectClip()
                    }
                } else {
                    activity.startActivity(Intent(activity, SelectClipActivity::class.java))
                }
            } else {
                refreshItemStates()
            }
        }

        private fun openSelectClip() {
            activity.startActivity(Intent(activity, SelectClipActivity::class.java))
        }

        override fun onDownloadProgress(tag: String, currentSize: Long, totalSize: Long) {
            // Events carry a tag, and only those matching this holder's current theme change its
            // view.
            if (downloadTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                // Animates from the current progress to currentSize / totalSize. For example, 30
                // of 120 animates to 0.25.
                ObjectAnimator.ofFloat(progressView, "progress", progressView.getProgress(), currentSize.toFloat() / totalSize).start()
            }
        }

        override fun onDownloadStart(tag: String) {
            if (downloadTag == tag) {
                progressView.setState(DownloadProgressView.STATE_DOWNLOADING)
                progressView.setProgress(0.0f)
            }
        }

        override fun onDownloadEnd(tag: String, state: Int) {
            if (downloadTag == tag) {
                // Only state 0 leads to unpacking. Any other end state resets the view to
                // STATE_NONE.
                if (state == 0) {
                    // Unpack the downloaded theme package in the background
                    KotlinBridge.launchBlock(GlobalScope, KotlinBridge.DispatcherProvider.getIoDispatcher()) {
                        try {
                            // Extracts the zip from its download location into entity.path.
                            ZipUtil.unzip(DownloadManager.getLocalPath(entity!!.zipPath), entity!!.path)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    progressView.setState(DownloadProgressView.STATE_DONE)
                } else {
                    progressView.setState(DownloadProgressView.STATE_NONE)
                }
            }
        }

        /**
         * Checks run in this order: a fast-click guard, entries without a theme enum opening the
         * all-themes screen, built-in themes going straight to selection, and all other themes
         * branching on their current download state.
         */
        override fun onClick(v: View) {
            if (AndroidUtil2.isFastClick()) {
                return
            }
            if (entity!!.themeEnum == null) {
                activity.startActivity(Intent(activity, EditorConfigProvider.getAllThemeActivityClass()))
                return
            }
            if (ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                MediaDataRepository.getInstance()
                    .setCurrentSlideEntity(entity!!) { handleClipSelection(it) }
                return
            }
            when (DownloadManager.getDownloadState(downloadTag!!, localPathList, urlList)) {
                DownloadManager.STATE_NONE -> {
                    // A download needs a network. Without one, a toast is shown and the view state
                    // is left unchanged.
                    if (!AdEligibilityChecker.isNetworkAvailable(activity.applicationContext)) {
                        ToastUtils.show(activity, R.string.network_request_exception, 500)
                        return
                    }
                    progressView.setState(DownloadProgressView.STATE_WAITING)
                    downloadIcon.setVisibility(View.GONE)
                    val resRequestPath: String?
                    if (ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                        resRequestPath = "file:///android_asset/cover/cover_" + entity!!.themeEnum.getEnumName() + ".webp"
                    } else {
                        resRequestPath = entity?.resRequestPath
                    }
                    // Tagging the dialog lets it match incoming events to this download.
                    downloadDialog.setDownloadTag(downloadTag)
                    downloadDialog.updateImage(resRequestPath, EditorConfigProvider.getErrorImage(true, true, true))
                    downloadDialog.show()
                    // Each event of the wrapper goes to the dialog first and then to this holder,
                    // so both show the same progress.
                    DownloadManager.startDownload(downloadTag!!, urlList, localPathList, totalSize, object : DownloadProgressListener {
                        override fun onDownloadProgress(tag: String, currentSize: Long, totalSize: Long) {
                            downloadDialog.onDownloadProgress(tag, currentSize, totalSize)
                            this@ThemeHolder.onDownloadProgress(tag, currentSize, totalSize)
                        }

                        override fun onDownloadStart(tag: String) {
                            downloadDialog.onDownloadStart(tag)
                            this@ThemeHolder.onDownloadStart(tag)
                        }

                        override fun onDownloadEnd(tag: String, state: Int) {
                            downloadDialog.onDownloadEnd(tag, state)
                            this@ThemeHolder.onDownloadEnd(tag, state)
                        }
                    })
                }
                1, 2 -> {}
                else -> {
                    // Any other state lets the theme open the same way as a built-in one.
                    MediaDataRepository.getInstance()
                        .setCurrentSlideEntity(entity!!) { handleClipSelection(it) }
                }
            }
        }

        /**
         * Entries without a theme enum only show themeRes and return early. Their tag and lists
         * keep whatever a previous bind left.
         */
        fun bind(slideshowEntity: SlideshowEntity) {
            entity = slideshowEntity
            if (slideshowEntity.themeEnum == null) {
                themeIcon.setImageResource(slideshowEntity.themeRes)
                return
            }
            // Stores the entity index as a keyed tag on the icon view.
            themeIcon.setTag(R.id.iv_theme_icon, entity!!.index)
            val isAsset = ThemeRepository.isBuiltIn(entity!!.themeEnum)
            val cover: String
            if (isAsset) {
                cover = "file:///android_asset/cover/cover_" + entity!!.themeEnum.getEnumName() + ".webp"
            } else {
                cover = entity?.resRequestPath ?: ""
                // Both lists are cleared first because the holder may still hold entries from a
                // previously bound theme.
                urlList.clear()
                // The zip and music entries always come first, in the same order in both lists.
                urlList.add(entity!!.zipPath)
                urlList.add(entity!!.musicDownPath)
                localPathList.clear()
                localPathList.add(DownloadManager.getLocalPath(entity!!.zipPath))
                localPathList.add(entity!!.musicLocalPath)
                if (entity!!.themeEnum.getTransitionTypes() != null) {
                    for (transitionType in entity!!.themeEnum.getTransitionTypes()!!) {
                        val path = transitionType!!.requestPath
                        // A transition asset is added only when it has a request path and its
                        // local file does not exist yet.
                        if (path != null && !FileUtils.exists(DownloadManager.getLocalPath(path))) {
                            urlList.add(path)
                            localPathList.add(DownloadManager.getLocalPath(path))
                            totalSize += transitionType.downSize.toLong()
                        }
                    }
                }
                totalSize = entity!!.size.toLong()
                val particleType: GlobalParticles? = entity!!.themeEnum.particleType
                // A particle asset is added only when it is online and not already saved. Its size
                // is added to the total.
                if (particleType != null && !FileUtils.exists(particleType.savePath) && particleType.isOnline) {
                    urlList.add(particleType.downPath!!)
                    localPathList.add(particleType.savePath!!)
                    totalSize += particleType.size.toLong()
                }
                // The tag joins the zip path and the index. For example, "a.zip" with index 3
                // gives "a.zip3".
                downloadTag = entity!!.zipPath + entity!!.index
            }
            // The cover style depends on whether the activity uses a light status bar. isAsset
            // tells the loader that the cover comes from app assets.
            ImageLoader.loadImage(activity, cover, themeIcon, ThemeStyle.getCoverOptions(!activity.isLightStatusBar(), false), isAsset)
            updateDownloadState()
        }

        /**
         * Both widgets are hidden first and then shown again according to the state. Built-in
         * themes therefore keep both hidden.
         */
        fun updateDownloadState() {
            val state: Int
            progressView.setVisibility(View.GONE)
            downloadIcon.setVisibility(View.GONE)
            if (!ThemeRepository.isBuiltIn(entity!!.themeEnum)) {
                state = DownloadManager.getDownloadState(downloadTag!!, localPathList, urlList)
                progressView.setState(state)
                // Registration happens on every refresh, so the current tag always has this holder
                // as a listener.
                DownloadRegistry.registerListener(downloadTag!!, this)
                // The download icon appears only when nothing is downloaded or queued. The
                // progress bar appears only while the theme is waiting or downloading.
                if (state == DownloadManager.STATE_NONE) {
                    downloadIcon.setVisibility(View.VISIBLE)
                }
                if (state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_DOWNLOADING) {
                    progressView.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
