/*
 * Lists particle effects in the editor's bottom picker, downloads online ones when needed and
 * applies the chosen one to the preview. The holder gives DownloadableAdapter the paths, URLs and
 * view ids its download flow needs. When an item is ready, onReadyToAction calls loadParticles,
 * which records the choice, builds the particle on the preview's event queue, resets editor UI on
 * the main thread and saves media data on an IO dispatcher. The selection is shared through
 * AppConfig.globalParticles, which isChecked compares against. Adapter positions are shifted by
 * one for the header item.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.particle.PAGNoBgParticle
import com.prisario.mediasdk.module.opengl.particle.ParticleGroup
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.isActivityDestroyed
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import config.AppConfig
import download.DownloadManager
import kotlinx.coroutines.GlobalScope
import photo.video.maker.music.slideshow.R
import v4.DownloadProgressListener

class ParticleSystemAdapter(mActivity: BaseActivity) : DownloadableAdapter<GlobalParticles, ParticleSystemAdapter.ParticleSystemHolder>(mActivity, true) {
    
    /**
     * Computed once, on first access, so later changes to AppConfig.globalParticles do not change
     * it; for example, a selection at items index 2 gives 3, and a selection not in items gives -1
     * + 1 = 0.
     */
    private val indexValue: Int by lazy { computeSelectedIndex(this) }
    
    init {
        // Reuses the activity's existing ad dialog if there is one, otherwise creates a new one;
        // downloadFiles drives this dialog.
        dialog = mActivity.adDialog ?: DownloadADDialog(mActivity, "")
    }
    
    // Position 0 is taken by the header item
    private fun computeSelectedIndex(adapter: ParticleSystemAdapter): Int {
        return adapter.items.indexOf(AppConfig.globalParticles) + 1
    }
    
    private fun queueParticleCreation(particles: GlobalParticles, activity: com.prisario.videoeditor.activity.EditorActivity, particle: PAGNoBgParticle?) {
        // The creator's result is cast to ParticleGroup and throws ClassCastException if it is
        // anything else.
        val particleGroup = particles.creator.invoke() as ParticleGroup
        activity.mediaPreview.setParticles(particles, particleGroup, particle)
    }
    
    /**
     * Called on the UI thread from loadParticles; refreshChecks runs after the global selection
     * has already been updated, so check icons reflect the new item.
     */
    private fun resetEditorState(activity: com.prisario.videoeditor.activity.EditorActivity, adapter: ParticleSystemAdapter) {
        activity.dismissLoading()
        adapter.refreshChecks()
        activity.hidePreviewControls()
        activity.markNeedsRefresh(false)
    }
    
    override fun getLayoutId(): Int {
        return indexValue
    }
    
    lateinit var launcher: ActivityResultLauncher<Unit>
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticleSystemHolder {
        val itemView = inflater.inflate(R.layout.item_innerborder, parent, false)
        return ParticleSystemHolder(itemView)
    }
    
    /**
     * Alias for loadParticles.
     */
    fun select(globalParticles: GlobalParticles) = loadParticles(globalParticles)

    fun loadParticles(globalParticles: GlobalParticles) {
        val editorActivity = activity as EditorActivity
        // Set first so that isChecked and the refresh below already see the new selection.
        AppConfig.globalParticles = globalParticles
        val transitionClass = globalParticles.transitionClass
        // Looks up a (boolean, String) constructor by reflection; if transitionClass is null,
        // particle stays null and only the ParticleGroup is applied.
        val constructor = transitionClass?.getConstructor(java.lang.Boolean.TYPE, String::class.java)
        val particle = constructor?.newInstance(globalParticles.isOnline, globalParticles.savePath) as PAGNoBgParticle?
        editorActivity.mediaPreview.queueEvent {
            queueParticleCreation(globalParticles, editorActivity, particle)
        }
        val adapter = this
        editorActivity.runOnUiThread {
            resetEditorState(editorActivity, adapter)
        }
        // Persistence runs on an IO dispatcher in GlobalScope, so it is not cancelled with the
        // activity.
        KotlinBridge.launchBlock(GlobalScope, KotlinBridge.DispatcherProvider.getIoDispatcher()) {
            MediaDataRepository.save2Local()
        }
    }
    
    inner class ParticleSystemHolder(itemView: View) : DownloadableAdapter<GlobalParticles, ParticleSystemHolder>.DownloadHolder(itemView), View.OnClickListener {
        private var lastUpdateTime: Long = 0
        private val vipLabel: ImageView = itemView.findViewById(R.id.vip_label)
        
        override fun onHeaderClick() {
            launcher.launch(Unit)
        }
        
        override fun getImageViewId(): Int {
            return R.id.iv_innerborder_icon
        }
        
        override fun getCheckIconId(): Int {
            return R.id.iv_innerborder_select
        }
        
        override fun updateCheck() {
            // A holder without an item, such as one that has been cleared, never shows the check
            // icon.
            item ?: run {
                checkIcon.visibility = View.GONE
                return
            }
            checkIcon.visibility = if (isChecked()) View.VISIBLE else View.GONE
        }
        
        override fun onBindItem(particles: GlobalParticles) {
            super.onBindItem(particles)
            vipLabel.visibility = if (item?.vip == true) View.VISIBLE else View.GONE
        }
        
        /**
         * Throws if no item is bound.
         */
        override fun getThemeId(): Int = item!!.index
        
        override fun resetLocalPaths() {
            val particles = item!!
            // Offline particles contribute no local path, so the base download flow gets an empty
            // list for them.
            if (particles.isOnline) {
                localPaths.add(particles.savePath!!)
            }
        }
        
        override fun resetRemoteUrls() {
            val particles = item!!
            if (particles.isOnline) {
                remoteUrls.add(particles.downPath!!)
            }
        }
        
        override fun isLocal(): Boolean {
            // Offline items count as local; online items count as local only when their file
            // exists at savePath.
            return !item!!.isOnline || FileUtils.isFileExists(item!!.savePath)
        }
        
        override fun getThemeUrl(): String {
            return item?.onlineIconPath ?: ""
        }
        
        override fun isSpecialClick(i: Int): Boolean {
            // Returning true consumes the click: VIP items open the remove-ads screen instead of
            // being applied while billing is enabled.
            if (item!!.vip && BillingHelper.billingEnabled) {
                RemoveAdsActivity.launchActivity(activity)
                return true
            }
            return false
        }
        
        override fun getFileSize(): Long {
            return lastUpdateTime
        }
        
        override fun onDownloadSuccess() {}
        
        /**
         * The particle is applied before the base action runs, so AppConfig.globalParticles
         * already holds the new item when the base class reacts.
         */
        override fun onReadyToAction() {
            val particles = items[bindingAdapterPosition - 1]!!
            loadParticles(particles)
            super.onReadyToAction()
        }
        
        /**
         * loadIcon switches to CENTER_CROP, so clearing restores CENTER_INSIDE before a recycled
         * holder is reused.
         */
        override fun clearItem() {
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            super.clearItem()
        }
        
        override fun downloadFiles(tag: String?, remoteUrls: MutableList<String>?, localPaths: MutableList<String>, fileSize: Long, listener: DownloadProgressListener) {
            dialog.show()
            dialog.setDownloadTag(tag)
            dialog.updateImage(getThemeUrl(), EditorConfigProvider.getErrorImage(false, true, false))
            // The particle is applied when the dialog is dismissed, not directly from the end
            // callback.
            dialog.setOnDismissCallback(this::onReadyToAction)
            val particles = item
            // Throws if tag is null; only the item's downPath is downloaded, using the tag as the
            // key.
            DownloadManager.downloadFile(tag!!, particles?.downPath, object : DownloadProgressListener {
                // Each event goes to the dialog first, then to the holder's own handling.
                override fun onDownloadProgress(url: String, loaded: Long, total: Long) {
                    dialog.onDownloadProgress(url, loaded, total)
                    this@ParticleSystemHolder.onDownloadProgress(url, loaded, total)
                }
                
                override fun onDownloadEnd(url: String, code: Int) {
                    dialog.onDownloadEnd(url, code)
                    this@ParticleSystemHolder.onDownloadEnd(url, code)
                }
                
                override fun onDownloadError(url: String, code: Int) {
                    dialog.onDownloadError(url, code)
                    this@ParticleSystemHolder.onDownloadError(url, code)
                }
            })
        }
        
        override fun isChecked(): Boolean {
            // Compares against the shared global selection, so at most the holders bound to that
            // item appear checked.
            return AppConfig.globalParticles == item
        }
        
        override fun resetViews() {
            // Builds a key such as "particle" + index + offsetPath; for example, index 5 with
            // offsetPath "a" gives "particle5a".
            resetPath("particle" + item!!.index + item!!.offsetPath)
        }
        
        override fun updateViews() {}
        
        override fun onClearExtra() {
            vipLabel.visibility = View.GONE
        }
        
        override fun loadIcon(imageView: ImageView) {
            imageView.setBackgroundDrawable(null)
            // Tags the view with the item index for this binding.
            imageView.setTag(R.id.iv_icon, item!!.index)
            // The NONE entry shows a placeholder instead of a remote icon.
            if (item == GlobalParticles.NONE) {
                com.prisario.videoeditor.model.EditorConfigProvider.loadPlaceholder(activity, this.imageView)
            } else {
                // Stops before Glide.with, which rejects a destroyed activity.
                if (activity.isActivityDestroyed()) return
                this.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The same drawable serves as placeholder and error image, and its variant depends
                // on the status bar style.
                val placeholder = EditorConfigProvider.getErrorImage(!activity.isLightStatusBar, true)
                Glide.with(activity).load(getThemeUrl()).centerInside().placeholder(placeholder).error(placeholder).into(imageView)
            }
        }
    }
}
