/*
 * Binds inner-border materials into a downloadable grid, with one InnerBorderHolder per item
 * inflated from item_all_material. The holder gives the base adapter an item's id, icon path, size
 * and download state. A click passes a fast-click guard and a VIP check before the base class
 * either opens the item or downloads it. Downloading fills urlList and pathList from the item's
 * ratio types and shows the activity's ad dialog. InnerBorderDownloadListener then sends progress
 * to both the dialog and the holder, matched by the downloadTag set in notifyDataChanged.
 */
package com.prisario.videoeditor.fragment.material

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.activity.ConfigProvider
import com.prisario.videoeditor.activity.InnerBorderActivity
import com.prisario.videoeditor.activity.MaterialActivity
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.adapter.material.MaterialDownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ImageLoader
import download.DownloadManager
import download.DownloadRoot
import v4.DownloadProgressListener
import photo.video.maker.music.slideshow.R

class MaterialInnerBorderAdapter(activity: BaseActivity) :
    MaterialDownloadableAdapter<InnerBorder, MaterialInnerBorderAdapter.InnerBorderHolder>(activity) {

    class InnerBorderHolder(itemView: View, activity: BaseActivity) :
        MaterialDownloadableAdapter.DownloadHolder<InnerBorder>(itemView, activity), View.OnClickListener {

        private val vipLabel: ImageView = itemView.findViewById(R.id.vip_label)

        override fun getThemeId(): Int {
            return item!!.index
        }

        override fun getThemePath(): String? {
            // Downloaded items load from assets at RatioType.NONE, or an empty path if there is
            // none; others point at the icon under DownloadRoot.ROOT_PATH plus the item's
            // iconFolder.
            return if (isDownloaded()) item!!.getAssetPath(RatioType.NONE) ?: "" else item!!.getPath(
                RatioType.NONE,
                DownloadRoot.ROOT_PATH + item!!.iconFolder
            )
        }

        override fun getSize(): Long {
            return item!!.size
        }

        // Built-in borders have no download size
        override fun isDownloaded(): Boolean {
            return item!!.size == 0L
        }

        override fun onOpen() {
            // In "return" mode the chosen index goes back as the "result" extra, and the early
            // return keeps the editor flow below from also running after finish.
            if (activity is InnerBorderActivity && (activity as InnerBorderActivity).intent.getStringExtra("mode") == "return") {
                activity.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("result", item!!.index)
                )
                activity.finish()
                return
            }

            if (activity is ConfigProvider) {
                (activity as ConfigProvider).getConfigModel().launch(activity.lifecycleScope, null) {
                    AppConfig.innerBorder = item
                    MediaDataRepository.applySeries(TransitionSeries.DEFAULT_SERIES)
                    activity.startActivityClass(SelectClipActivity::class.java)
                }
            }
        }

        override fun notifyDataChanged() {
            // The tag keys both the dialog and the holder's progress callbacks; index 5 gives
            // "innerBorder5".
            downloadTag = "innerBorder" + item!!.index
        }

        override fun refreshView() {

        }

        override fun interceptClick(position: Int): Boolean {
            // While billing is enabled, VIP items send the user to the remove-ads screen, and
            // returning true consumes the click.
            if (item!!.isVip && BillingHelper.billingEnabled) {
                RemoveAdsActivity.launchActivity(activity)
                return true
            }
            return false
        }

        override fun onBindItem(item: InnerBorder) {
            super.onBindItem(item)
            vipLabel.visibility = if (this.item?.isVip == true) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            // Repeated taps inside the fast-click window are dropped before the base click
            // handling runs.
            if (AndroidUtil2.isFastClick()) {
                return
            }
            super.onClick(v)
        }

        override val imageViewId: Int get() {
            return R.id.iv_icon
        }

        override fun bindImage(imageView: ImageView) {
            imageView.background = null
            // The theme id is stored on the view under iv_theme_icon before the image load starts.
            imageView.setTag(R.id.iv_theme_icon, getThemeId())
            ImageLoader.loadThemeImage(
                activity, getThemePath(), imageView,
                if (activity is MaterialActivity) R.mipmap.material_error_dark else EditorConfigProvider.getErrorImage(
                    !activity.isLightStatusBar, true
                ),
                isDownloaded()
            )
        }

        override fun loadUrlList() {
            // This adds one URL per ratio type. urlList and pathList map the same ratioTypes in
            // the same order, so entry i of each refers to the same ratio. A null path throws.
            urlList.addAll(item!!.ratioTypes.map {
                item!!.getPath(
                    it,
                    DownloadManager.INNERBORDER_DOWNLOAD_PATH
                )!!
            })
        }

        override fun loadPathList() {
            pathList.addAll(item!!.ratioTypes.map {
                item!!.getPath(
                    it,
                    DownloadRoot.ROOT_PATH + item!!.resourceFolder
                )!!
            })
        }

        override fun onDownloadCompleted() {

        }

        override fun startDownload(
            tag: String?,
            urlList: MutableList<String>?,
            pathList: MutableList<String>?,
            totalSize: Long,
            listener: DownloadProgressListener?
        ) {
            // This throws if the activity has no ad dialog. The dialog gets the tag and icon and
            // is shown before DownloadManager is called, and the total size comes from item.size.
            val adDialog = activity.adDialog!!
            with(adDialog) {
                setDownloadTag(tag)
                updateImage(getThemePath(), EditorConfigProvider.getErrorImage(false, true, false))
                show()
            }
            DownloadManager.download(
                tag!!,
                urlList!!,
                pathList!!,
                item!!.size,
                InnerBorderDownloadListener(
                    adDialog,
                    this
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerBorderHolder {
        return InnerBorderHolder(activity.layoutInflater.inflate(R.layout.item_all_material, parent, false), activity)
    }
}
