/*
 * Binds global particle effects into the material grid using the base adapter's
 * downloadable-holder flow. Each ParticleSystemHolder reports whether its item needs downloading
 * and loads its online icon with Glide. On open it either returns the particle name to
 * ParticleActivity or stores the item in AppConfig and opens the transition selector. Online items
 * download a single file to downPath, and ParticleDownloadListener sends progress to the ad dialog
 * and the holder under the tag set in notifyDataChanged.
 */
package com.prisario.videoeditor.fragment.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import com.bumptech.glide.Glide
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.activity.ConfigProvider
import com.prisario.videoeditor.activity.MaterialActivity
import com.prisario.videoeditor.activity.ParticleActivity
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.adapter.material.MaterialDownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.FileUtils
import download.DownloadManager
import v4.DownloadProgressListener
import photo.video.maker.music.slideshow.R

class MaterialParticleSystemAdapter(activity: BaseActivity) :
    MaterialDownloadableAdapter<GlobalParticles, MaterialParticleSystemAdapter.ParticleSystemHolder>(activity) {

    class ParticleSystemHolder(itemView: View, activity: BaseActivity) :
        MaterialDownloadableAdapter.DownloadHolder<GlobalParticles>(itemView, activity), View.OnClickListener {

        private var downloadSize: Long = 0L
        private val vipLabel: ImageView = itemView.findViewById(R.id.vip_label)

        override fun getThemeId(): Int {
            return item!!.index
        }

        override fun getThemePath(): String {
            // Icons always come from onlineIconPath; a null item or path gives an empty string.
            return item?.onlineIconPath ?: ""
        }

        override fun getSize(): Long {
            return downloadSize
        }

        override fun isDownloaded(): Boolean {
            // Items that are not online count as downloaded; online ones count only once a file
            // exists at savePath.
            return !item!!.isOnline || FileUtils.isFileExists(item!!.savePath)
        }

        override fun onOpen() {
            // Any ParticleActivity host gets the particle name as the "result" extra and closes,
            // and returning here skips the config flow below.
            if (activity is ParticleActivity) {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("result", item!!.name))
                activity.finish()
                return
            }

            if (activity is ConfigProvider) {
                (activity as ConfigProvider).getConfigModel().launch(activity.lifecycleScope, null) {
                    AppConfig.globalParticles = item
                    EditorConfigProvider.openTransitionSelector(activity)
                }
            }
        }

        override fun notifyDataChanged() {
            // Particles are keyed by name rather than index, so a name of "rain" gives
            // "particlerain".
            downloadTag = "particle" + item!!.name
        }

        override fun refreshView() {

        }

        override fun interceptClick(position: Int): Boolean {
            // VIP items open the remove-ads screen while billing is enabled, and returning true
            // consumes the click.
            if (item!!.vip && BillingHelper.billingEnabled) {
                RemoveAdsActivity.launchActivity(activity)
                return true
            }
            return false
        }

        override fun onBindItem(item: GlobalParticles) {
            super.onBindItem(item)
            vipLabel.visibility = if (this.item?.vip == true) View.VISIBLE else View.GONE
        }

        override val imageViewId: Int get() {
            return R.id.iv_icon
        }

        override fun bindImage(imageView: ImageView) {
            // Glide refuses to start a load for a destroyed activity, so binding is skipped in
            // that case.
            if (activity.isDestroyed) {
                return
            }
            imageView.background = null
            // The index is tagged on the view under iv_icon, and the same error drawable serves as
            // both placeholder and failure image.
            imageView.setTag(R.id.iv_icon, item!!.index)
            val error = if (activity is MaterialActivity)
                R.mipmap.material_error_dark
            else
                EditorConfigProvider.getErrorImage(!activity.isLightStatusBar, true)
            Glide.with(activity)
                .load(getThemePath())
                .centerInside()
                .placeholder(error)
                .error(error)
                .into(imageView)
        }

        override fun loadUrlList() {
            // Only online items add an entry, so others leave urlList empty; savePath, not
            // downPath, is the URL entry.
            if (item!!.isOnline) {
                urlList.add(item!!.savePath!!)
            }
        }

        override fun loadPathList() {
            if (item!!.isOnline) {
                pathList.add(item!!.downPath!!)
            }
        }

        override fun startDownload(
            tag: String?,
            urlList: MutableList<String>?,
            pathList: MutableList<String>?,
            totalSize: Long,
            listener: DownloadProgressListener?
        ) {
            val adDialog = activity.adDialog!!
            with(adDialog) {
                setDownloadTag(tag)
                updateImage(getThemePath(), EditorConfigProvider.getErrorImage(false, true, false))
                show()
            }
            // This is a single-file download keyed by tag and downPath, and its progress goes to
            // the dialog and this holder.
            DownloadManager.downloadFile(
                tag!!,
                item?.downPath,
                ParticleDownloadListener(adDialog, this)
            )
        }

        override fun onDownloadCompleted() {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticleSystemHolder {
        return ParticleSystemHolder(
            activity.layoutInflater.inflate(R.layout.item_all_material, parent, false),
            activity
        )
    }
}
