/*
 * Lists border frames after a header cell and applies the chosen border to the editor. Each holder
 * tells the download base where a border's icon and files are. Built-in borders (size 0) need
 * nothing downloaded; the others need one file per ratio type in the download folder. Once a
 * border is ready, select stores it in AppConfig, draws it on the preview, refreshes the check
 * marks and saves the project.
 */
package com.prisario.videoeditor.adapter.bottomselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.RemoveAdsActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.util.BillingHelper
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import config.AppConfig
import download.DownloadManager
import download.DownloadRoot
import photo.video.maker.music.slideshow.R

/**
 * The editor's frame strip: a header that opens the frame store, then the borders of BorderCatalog.
 */
class InnerBorderAdapter(mActivity: BaseActivity) : DownloadableAdapter<InnerBorder, InnerBorderAdapter.InnerBorderHolder>(mActivity, true) {

    /**
     * Set by onBorderSelected, which must run before the header is tapped or the lateinit access
     * throws.
     */
    lateinit var launcher: ActivityResultLauncher<Unit>

    init {
        // Uses the activity's own download dialog when it has one.
        dialog = mActivity.adDialog ?: DownloadADDialog(mActivity, "")
    }

    fun onBorderSelected(launcher: ActivityResultLauncher<Unit>) {
        this.launcher = launcher
    }

    // Position 0 is the header.
    override fun getLayoutId(): Int = items.indexOf(AppConfig.innerBorder) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerBorderHolder {
        return InnerBorderHolder(inflater.inflate(R.layout.item_innerborder, parent, false))
    }

    /** Stores the border and draws it on the preview. */
    fun select(border: InnerBorder) {
        // The cast means this works only inside EditorActivity. AppConfig is written before
        // refreshChecks because isChecked compares each holder's item with AppConfig.innerBorder.
        val editorActivity = activity as EditorActivity
        AppConfig.innerBorder = border
        editorActivity.mediaPreview.setBorder(border)
        refreshChecks()
        MediaDataRepository.save2Local()
    }

    inner class InnerBorderHolder(itemView: View) : DownloadableAdapter<InnerBorder, InnerBorderHolder>.DownloadHolder(itemView), View.OnClickListener {
        private val vipLabel: ImageView = itemView.findViewById(R.id.vip_label)

        override fun onHeaderClick() {
            launcher.launch(Unit)
        }

        override fun getImageViewId(): Int = R.id.iv_innerborder_icon

        override fun getCheckIconId(): Int = R.id.iv_innerborder_select

        override fun updateCheck() {
            checkIcon.visibility = if (item != null && isChecked()) View.VISIBLE else View.GONE
        }

        override fun onBindItem(value: InnerBorder) {
            super.onBindItem(value)
            vipLabel.visibility = if (item?.isVip == true) View.VISIBLE else View.GONE
        }

        override fun getThemeId(): Int = item!!.index

        // Built-in borders (size 0) come from assets; the others from the download folder.
        override fun getThemeUrl(): String =
            if (item!!.size == 0L) item!!.getAssetPath(RatioType.NONE) ?: ""
            else item!!.getPath(RatioType.NONE, DownloadRoot.ROOT_PATH + item!!.iconFolder) ?: ""

        override fun resetRemoteUrls() {
            if (item!!.size != 0L) {
                // Adds one download URL per ratio type the border supports; a built-in border adds
                // none.
                remoteUrls.addAll(item!!.ratioTypes.map { item!!.getPath(it, DownloadManager.INNERBORDER_DOWNLOAD_PATH)!! })
            }
        }

        override fun resetLocalPaths() {
            if (item!!.size != 0L) {
                localPaths.addAll(item!!.ratioTypes.map { item!!.getPath(it, DownloadRoot.ROOT_PATH + item!!.resourceFolder)!! })
            }
        }

        /**
         * Example: a border with two ratio types counts as local only when both files exist in its
         * resource folder.
         */
        override fun isLocal(): Boolean = item!!.size == 0L || localPaths.all { FileUtils.isFileExists(it) }

        override fun isSpecialClick(pos: Int): Boolean {
            if (item!!.isVip && BillingHelper.billingEnabled) {
                RemoveAdsActivity.launchActivity(activity)
                return true
            }
            return false
        }

        override fun getFileSize(): Long = item!!.size

        override fun onDownloadSuccess() {}

        override fun onReadyToAction() {
            // Subtracts one for the header at position 0, so the holder at adapter position 3
            // applies items[2].
            select(items[bindingAdapterPosition - 1])
            super.onReadyToAction()
        }

        override fun isChecked(): Boolean = AppConfig.innerBorder == item

        override fun resetViews() {
            // The key joins a fixed prefix to the border's index, for example innerBorder4 for
            // index 4.
            resetPath("innerBorder" + item!!.index)
        }

        override fun updateViews() {}

        override fun onClearExtra() {
            vipLabel.visibility = View.GONE
        }

        override fun loadIcon(imageView: ImageView) {
            // InnerBorder.NONE has no icon of its own, so it shows the editor's placeholder.
            if (item == InnerBorder.NONE) {
                EditorConfigProvider.loadPlaceholder(activity, imageView)
            } else {
                super.loadIcon(imageView)
            }
        }
    }
}
