/*
 * Lists particle effects, downloads the online ones on demand and applies the chosen one to the
 * editor preview. Each holder decides whether its effect is already on disk. A missing online
 * effect is fetched through DownloadManager, and a shared dialog receives the same progress
 * callbacks as the holder. Tapping a ready item calls setParticle. setParticle stores the choice
 * in AppConfig.globalParticles and builds the optional transition by reflection on an IO
 * coroutine. It then queues the particle group onto the preview's GL thread and returns to the
 * main thread to clear loading and refresh the check marks. Every holder's checked state is read
 * from AppConfig.globalParticles, so that field has to change before refreshCheckState runs.
 */
package com.prisario.videoeditor.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import media.view.Analytics
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.particle.PAGNoBgParticle
import com.prisario.mediasdk.module.opengl.particle.ParticleGroup
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.isActivityDestroyed
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import download.DownloadManager
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener

class ParticleSystemAdapter :
    SingleDownloadableAdapter<GlobalParticles, ParticleSystemAdapter.ParticleSystemHolder>() {

    /**
     * Created on the first download and reused after that, so one dialog serves every holder of
     * this adapter.
     */
    private var downloadDialog: DownloadADDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticleSystemHolder {
        return ParticleSystemHolder(layoutInflater.inflate(R.layout.item_innerborder, parent, false))
    }

    inner class ParticleSystemHolder(itemView: View) : DownloadHolder(itemView) {
        /**
         * These getters dereference item with !!, so they must only be read while a holder is
         * bound.
         */
        override val itemTypeId: Int get() = item!!.index
        override val fileName: String get() = item!!.onlineIconPath!!
        override val fileSize: Long get() = 0

        /**
         * Built-in effects count as local straight away, while online ones count as local only
         * once a file exists at downPath.
         */
        override val isLocalItem: Boolean get() = when {
            !item!!.isOnline -> true
            else -> FileUtils.fileExists(item!!.downPath)
        }

        override fun onDownloadComplete() {}

        override fun onItemClick() {
            if (AndroidUtil2.isFastClick()) return
            // When a header takes adapter position 0, the items shift by one, so adapter position
            // 3 selects items[2].
            setParticle(items[if (isHeaderShown) bindingAdapterPosition - 1 else bindingAdapterPosition]!!)
        }

        /**
         * The header cell opens the editor's transition screen instead of choosing an effect.
         */
        override fun onFirstItemClick() {
            (activity as EditorActivity).transitionLauncher.launch(Unit)
        }

        override fun onItemBound() {
            // The download path also serves as the tag that refreshState in
            // SingleDownloadableAdapter registers this holder under.
            downloadTag = getDownloadPath()
        }

        override fun onStateChanged() {}

        override fun startDownload(
            appName: String?,
            url: String,
            downloadFunctions: DownloadProgressListener?
        ) {
            val previewPath = item?.onlineIconPath ?: ""
            if (null == downloadDialog) {
                downloadDialog = DownloadADDialog(activity, previewPath)
            }
            // The dialog is tagged with the same name as the download, so its progress callbacks
            // match this transfer.
            downloadDialog?.setDownloadTag(appName)
            downloadDialog?.updateImage(
                previewPath, EditorConfigProvider.getErrorImage(
                    false,
                    true,
                    false
                )
            )
            downloadDialog?.show()
            // Progress goes to the dialog and to this holder
            DownloadManager.downloadFile(appName!!, url, object : DownloadProgressListener {
                override fun onDownloadProgress(appName: String, receivedBytes: Long, totalBytes: Long) {
                    downloadDialog?.onDownloadProgress(appName, receivedBytes, totalBytes)
                    this@ParticleSystemHolder.onDownloadProgress(appName, receivedBytes, totalBytes)
                }

                override fun onDownloadStart(appName: String) {
                    downloadDialog?.onDownloadStart(appName)
                    this@ParticleSystemHolder.onDownloadStart(appName)
                }

                override fun onDownloadEnd(appName: String, statusCode: Int) {
                    downloadDialog?.onDownloadEnd(appName, statusCode)
                    this@ParticleSystemHolder.onDownloadEnd(appName, statusCode)
                }
            })
        }

        override fun getDownloadPath(): String {
            return item?.downPath ?: ""
        }

        override fun reset() {
            // applyIcon switches the scale type to CENTER_CROP, so a recycled view has to be set
            // back before it is reused for the NONE entry.
            icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            super.reset()
        }

        override val iconViewId: Int get() {
            return R.id.iv_innerborder_icon
        }

        override val checkIconViewId: Int get() {
            return R.id.iv_innerborder_select
        }

        /**
         * Compared with the shared selection, so writing AppConfig.globalParticles and then
         * calling refreshCheckState moves the check mark.
         */
        override val isChecked: Boolean get() = AppConfig.globalParticles == item

        override fun applyIcon(icon: ImageView) {
            // Glide rejects a destroyed activity, so binding stops here in that case.
            if (activity.isActivityDestroyed()) return
            icon.setBackgroundDrawable(null)
            icon.setTag(R.id.iv_icon, item!!.index)
            // The NONE entry loads no preview and keeps the CENTER_INSIDE scale type that reset
            // set.
            if (item != GlobalParticles.NONE) {
                val previewPath = item?.onlineIconPath ?: ""
                Analytics.report()
                Glide.with(activity)
                    .load(previewPath)
                    .placeholder(R.mipmap.image_error)
                    .error(R.mipmap.image_error)
                    .into(icon)
                icon.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        override fun onUrlsCleared() {}

        override fun onPathsCleared() {}
    }

    fun setParticle(particles: GlobalParticles) {
        val activity = activity as EditorActivity
        // The loading overlay stays up until the main-thread block at the end of the coroutine
        // dismisses it.
        activity.showLoading("")
        activity.resumePreviewPlayback()
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Written before the main-thread refresh below, so each holder's isChecked already
            // sees the new effect.
            AppConfig.globalParticles = particles
            val particleTransClass = particles.transitionClass
            // A transition class must expose a (Boolean, String) constructor, which receives
            // isOnline and savePath; with no class, setParticles gets a null transition.
            val constructor = particleTransClass?.getConstructor(Boolean::class.java, String::class.java)
            val particleTransition = constructor?.newInstance(particles.isOnline, particles.savePath) as PAGNoBgParticle?
            // The particle is applied on the preview's GL thread
            activity.mediaPreview.queueEvent {
                // The creator runs inside the queued event, so the group is built on the GL thread
                // that will use it.
                val group = particles.creator.invoke() as ParticleGroup
                activity.mediaPreview.setParticles(particles, group, particleTransition)
            }
            // queueEvent only enqueues the work, so this block may run before the GL thread has
            // actually applied the particle.
            withContext(Dispatchers.Main) {
                activity.dismissLoading()
                refreshCheckState()
                activity.hidePreviewControls()
                // The content view is marked selected only when the NONE effect was chosen.
                activity.getContentView()?.isSelected = (particles == GlobalParticles.NONE)
            }
        }
    }
}
