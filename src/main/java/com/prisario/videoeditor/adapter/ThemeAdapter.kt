/*
 * Binds theme entries to rows of a downloadable list, showing each theme's cover, size and
 * selected state, and downloading what a theme still lacks when it is chosen. Each ThemeHolder
 * builds two parallel lists, local paths and remote URLs, which DownloadManager fetches together
 * while a shared dialog shows progress. A successful download is unzipped into the theme's own
 * folder on a background thread. Picking a theme that is not already current posts an event, and
 * the header row opens the full theme list.
 */
package com.prisario.videoeditor.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import media.view.Analytics
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.LifecycleOwnerEvent
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import download.DownloadManager
import photo.video.maker.music.slideshow.R
import theme.ThemeRepository
import app.material.ThemeCatalogHolder
import v4.DownloadProgressListener
import com.prisario.videoeditor.adapter.bottomselect.DownloadableAdapter
import com.prisario.videoeditor.base.BaseActivity

/**
 * Passes true to the base adapter, and getLayoutId reserves position 0 for the header row, so when
 * no theme matches AppConfig.themeType, indexOfFirst gives -1 and the result is 0.
 */
class ThemeAdapter(activity: BaseActivity) : DownloadableAdapter<SlideshowEntity, ThemeAdapter.ThemeHolder>(activity, true) {
    /**
     * Created on the first download and then reused by every holder of this adapter, with its tag
     * and image reset on each download.
     */
    private var adDialog: DownloadADDialog? = null

    // Adapter position of the current theme, one past its index for the header row.
    override fun getLayoutId(): Int = items.indexOfFirst { it.themeEnum == AppConfig.themeType } + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        return ThemeHolder(inflater.inflate(R.layout.item_theme, parent, false))
    }

    inner class ThemeHolder(itemView: View) :
        DownloadHolder(itemView),
        View.OnClickListener, DownloadProgressListener {

        // Posts an event carrying the theme type of this item
        override fun updateViews() {
            // The theme type sent is looked up in ThemeCatalogHolder's catalog, and the activity
            // is passed as the event's owner.
            AppBus.getInstance().post(
                LifecycleOwnerEvent.create(
                    activity,
                    ThemeCatalogHolder.catalog.getThemeType(item!!.themeEnum)
                )
            )
        }

        override fun getThemeId(): Int {
            // Packs the type into the bits above the low eight and the index into the low eight,
            // so type 2 and index 5 give 512 or 5, which is 517. Ids stay distinct only while
            // index is below 256.
            return item!!.themeEnum.type shl 8 or item!!.themeEnum.index
        }

        override fun getThemeUrl(): String {
            // Bundled themes use a cover packed in the app's assets. Others use the remote path,
            // or an empty string when it is null.
            return if (this.isLocal()) "file:///android_asset/cover/cover_" + item!!.themeEnum.enumName + ".webp" else item?.resRequestPath ?: ""
        }

        /**
         * Starts from the theme's own size and adds only the parts still missing on disk: a theme
         * of 1000 with one missing particle of 200 and credits totalling 300 gives 1500. Credits
         * are added whether or not their files exist.
         */
        override fun getFileSize(): Long {
            var total = item!!.size
            item!!.themeEnum.particleTypes?.forEach {
                if (it.isOnline && !FileUtils.exists(it.savePath))
                    total += it.size.toLong()
            }
            item?.themeEnum?.transitionTypes?.forEach {
                if (it?.requestPath != null && !FileUtils.exists(DownloadManager.getDownloadPath(it.requestPath))) total += it.downSize.toLong()
            }
            item?.themeEnum?.mOpenCreditsType?.run {
                total += totalSize
            }
            return total.toLong()
        }

        override fun isLocal(): Boolean
            {
                return ThemeRepository.isAssetTheme(item?.themeEnum)
            }

        override fun getImageViewId(): Int
            {
                return R.id.iv_theme_icon
            }

        override fun getCheckIconId(): Int
            {
                return R.id.iv_theme_select
            }

        override fun isChecked(): Boolean {
            return item!!.themeEnum == AppConfig.themeType
        }

        override fun onDownloadSuccess() {
            // Runs in the activity's lifecycleScope on the IO dispatcher, so the unzip stops if
            // the activity is destroyed. Failures are only printed.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    ZipUtil.unzip(
                        DownloadManager.getDownloadPath(item!!.zipPath),
                        item!!.getPath()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun downloadFiles(
            tag: String?,
            remoteUrls: MutableList<String>?,
            localPaths: MutableList<String>,
            fileSize: Long,
            listener: DownloadProgressListener
        ) {
            val f: String
            // Chooses the same cover image as getThemeUrl, for display in the download dialog.
            if (ThemeRepository.isAssetTheme(item!!.themeEnum)) {
                f = "file:///android_asset/cover/cover_" + item!!.themeEnum.enumName + ".webp"
            } else {
                f = item?.resRequestPath ?: ""
            }
            // Reported even for bundled themes whenever resRequestPath is null.
            if (item?.resRequestPath == null) {
                Analytics.instance.onRequestPathMissing()
            }
            if (adDialog == null) {
                adDialog = DownloadADDialog(activity, f)
            }
            adDialog?.setDownloadTag(tag)
            adDialog?.updateImage(f, EditorConfigProvider.getErrorImage(false, true, true))
            adDialog?.show()
            // The total passed here is the theme's own size, not the fileSize argument. Each callback
            // goes to the dialog first and then to this holder.
            DownloadManager.download(tag!!, localPaths, remoteUrls!!, item!!.size, object : DownloadProgressListener {
                override fun onDownloadProgress(tag: String, downloaded: Long, total: Long) {
                    adDialog?.onDownloadProgress(tag, downloaded, total)
                    // Forwarded so the base holder updates its own row as well as the dialog.
                    this@ThemeHolder.onDownloadProgress(tag, downloaded, total)
                }

                override fun onDownloadStart(tag: String) {
                    adDialog?.onDownloadStart(tag)
                    this@ThemeHolder.onDownloadStart(tag)
                }

                override fun onDownloadEnd(tag: String, code: Int) {
                    adDialog?.onDownloadEnd(tag, code)
                    this@ThemeHolder.onDownloadEnd(tag, code)
                }
            })
        }

        override fun onHeaderClick() {
            val intent = Intent(activity, EditorConfigProvider.getAllThemeActivityClass())
            // Opens the full theme list for a result under request code 13.
            activity.startActivityForResult(intent, 13)
        }

        override fun clearItem() {
            // Placeholders are centred without cropping, while loadIcon switches to CENTER_CROP
            // for the real cover.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            super.clearItem()
        }

        override fun onItemClick() {
            // A theme other than the current one is handed to the theme tab
            if (item!!.themeEnum != AppConfig.themeType) super.onItemClick()
        }

        override fun resetViews() {
            // The reset key joins zipPath and index, so two themes sharing a zip still get
            // separate keys.
            resetPath(item!!.zipPath + item!!.index)
        }

        override fun loadIcon(imageView: ImageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            super.loadIcon(imageView)
        }

        /**
         * Builds the local paths in the same order and under the same existence checks as the URLs
         * in resetRemoteUrls, so path i matches URL i. Change both together.
         */
        override fun resetLocalPaths() {
            // The zip and music entries are always added first, whether or not they already exist,
            // so the URL at index 0 is the zip and the one at index 1 is the music.
            localPaths.add(DownloadManager.getDownloadPath(item!!.zipPath))
            localPaths.add(item!!.musicLocalPath)
            item?.themeEnum?.transitionTypes?.forEach {
                if (it?.requestPath != null && !FileUtils.exists(DownloadManager.getDownloadPath(it.requestPath))) {
                    localPaths.add(DownloadManager.getDownloadPath(it.requestPath))
                }
            }
            item!!.themeEnum.particleTypes?.forEach {
                if (it.isOnline && !FileUtils.exists(it.savePath))
                    localPaths.add(it.savePath!!)
            }
            item!!.themeEnum.mOpenCreditsType?.run {
                // Both credit paths are added without an existence check, and both must be
                // non-null or the !! throws.
                localPaths.add(this.openSavePath!!)
                localPaths.add(this.endSavePath!!)
            }
        }

        /**
         * The order must match resetLocalPaths: zip, music, missing transitions, missing online
         * particles, then opening and ending credits.
         */
        override fun resetRemoteUrls() {
            // Mirrors resetLocalPaths entry for entry, so DownloadManager pairs each URL with the
            // path at the same index.
            remoteUrls.add(item!!.zipPath)
            remoteUrls.add(item!!.musicDownPath)
            item?.themeEnum?.transitionTypes?.forEach {
                if (it?.requestPath != null && !FileUtils.exists(DownloadManager.getDownloadPath(it.requestPath)))
                    remoteUrls.add(it.requestPath)
            }
            item!!.themeEnum.particleTypes?.forEach {
                if (it.isOnline && !FileUtils.exists(it.savePath))
                    remoteUrls.add(it.downPath!!)
            }
            item!!.themeEnum.mOpenCreditsType?.run {
                // Qualified with this@ThemeHolder because, inside run, this is the credits object.
                this@ThemeHolder.remoteUrls.add(this.openRequestPath!!)
                this@ThemeHolder.remoteUrls.add(this.endRequestPath!!)
            }
        }
    }
}
