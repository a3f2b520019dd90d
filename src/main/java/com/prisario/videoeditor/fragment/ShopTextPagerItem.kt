/*
 * Shows the fonts of one category as a downloadable list and lets the user download a font and
 * then pick it. `initData` loads the list from `FontRepository` on the IO dispatcher and refreshes
 * the adapter on the UI thread. Each `FontHolder` picks a local or remote preview and sets its
 * button from the state that `DownloadManager` reports. A click either starts a download or, once
 * the archive has been unzipped, hands the font back to `TextFontActivity` or opens
 * `SelectClipActivity`. The item listens on `AppBus` only while attached, and each
 * `FontUpdateEvent` reloads the whole list.
 */
package com.prisario.videoeditor.fragment

import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import com.prisario.videoeditor.Event.AppBus
import com.prisario.photoeditor.entity.FontEntity
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.videoeditor.view.recyclerview.LinearItemDecoration
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.TextFontActivity
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.photoeditor.base.BasePagerItem
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import config.AdConfig
import download.DownloadRoot
import download.DownloadManager
import v4.DownloadProgressListener
import v4.DownloadRegistry
import event.FontUpdateEvent
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ImageLoader
import com.prisario.videoeditor.utils.ZipUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import repository.FontRepository
import com.prisario.videoeditor.utils.DensityUtil
import util.AdEligibilityChecker as NetworkUtils
import toast.ToastUtils

class ShopTextPagerItem(activity: BaseActivity?, private val category: String?) :
    BasePagerItem(activity) {

    /**
     * A single dialog is shared by every holder, and each download start and callback is forwarded
     * to it. The `!!` throws a `NullPointerException` if the item is built with a null activity.
     */
    private val downloadDialog = DownloadADDialog(activity!!, null, true, null)

    private lateinit var rvFont: RecyclerView
    private lateinit var fontAdapter: FontAdapter

    /**
     * Stays null until the first load finishes, and until then `getItemCount` reports 0 rows.
     */
    private var fontEntities: List<FontEntity>? = null


    /**
     * `initView` must run first because it assigns the `lateinit` adapter that the load callback
     * notifies.
     */
    init {
        initView()
        initData()
    }

    private fun initData() {
        // The list is assigned on the IO thread, but the adapter is told only afterwards, on the
        // main thread. If `mActivity` is null, nothing is loaded.
        mActivity?.lifecycleScope?.launch(Dispatchers.IO){
            fontEntities = FontRepository.getInstance().getFonts(category)
            mActivity?.runOnUiThread {
                fontAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initView() {
        contentView = mActivity!!.layoutInflater.inflate(R.layout.vm_layout_shop_text_type_pager, null)
        // A 4dp gap converted to pixels, used for the spacing between rows.
        val tv_4 = DensityUtil.dp2px(mActivity, 4f)
        rvFont = contentView!!.findViewById(R.id.rv_font)
        rvFont.addItemDecoration(LinearItemDecoration(tv_4, false, true, tv_4, tv_4))
        rvFont.layoutManager = LinearLayoutManager(mActivity)
        fontAdapter = FontAdapter(mActivity!!)
        rvFont.adapter = fontAdapter
    }

    /**
     * Registration lasts only while the item is attached, so font updates are not delivered to a
     * detached page.
     */
    override fun attachToParent(viewGroup: ViewGroup) {
        super.attachToParent(viewGroup)
        AppBus.getInstance().register(this)
    }

    override fun detachFromParent() {
        AppBus.getInstance().unregister(this)
        super.detachFromParent()
    }

    /**
     * Any font update reloads the whole category list and redraws every row.
     */
    @Subscribe
    fun onFontUpdate(event: FontUpdateEvent?) {
        initData()
    }

    private inner class FontAdapter(private val activity: BaseActivity) :
        RecyclerView.Adapter<FontHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FontHolder {
            return FontHolder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.item_font_download, viewGroup, false)
            )
        }

        override fun onBindViewHolder(holder: FontHolder, i: Int) {
            holder.bindData(i)
        }

        /**
         * A bind with a non-empty payload only refreshes the button through `updateState` and does
         * not reload the preview. An empty payload falls back to the full `bindData` path.
         */
        override fun onBindViewHolder(holder: FontHolder, position: Int, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.updateState(position)
            }
        }

        override fun getItemCount(): Int {
            return fontEntities?.size ?: 0
        }
    }


    inner class FontHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        DownloadProgressListener {
        private var fontEntity: FontEntity? = null
        private val previewView: ImageView = itemView.findViewById(R.id.iv_preview)
        private val downloadButton: ButtonProgressView = itemView.findViewById(R.id.btn_download)

        init {
            itemView.setOnClickListener(this)
        }

        fun bindData(position: Int) {
            // `bindData` must run before `updateState` or `onClick`, because both dereference
            // `fontEntity` with `!!`.
            this.fontEntity = fontEntities!![position]
            val fontEntity = this.fontEntity!!
            val downloadState = DownloadManager.getDownloadState(
                fontEntity.getDownloadPath(),
                fontEntity.getSavePath()
            )
            // At state 3 the local preview is used if the unzip folder exists. Otherwise the
            // remote thumbnail is shown and the saved archive is unzipped, so a later bind finds
            // the local preview.
            if (downloadState == 3) {
                if (FileUtils.exists(fontEntity.getUnzipPath())) {
                    ImageLoader.loadLocal(
                        mActivity,
                        fontEntity.getUnzipPath() + "/preview",
                        previewView
                    )
                } else {
                    ImageLoader.loadRemote(
                        mActivity,
                        DownloadRoot.BASE_URL + "/" + fontEntity.getThumbPath(),
                        previewView
                    )
                    ZipUtil.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath())
                }
            } else {
                ImageLoader.loadRemote(
                    mActivity,
                    DownloadRoot.BASE_URL + "/" + fontEntity.getThumbPath(),
                    previewView
                )
            }
            updateState(position)
        }

        /**
         * Maps the download state onto the button: 0 sets button state 0, and 1 resets the
         * progress to 0. State 2 registers this holder so that later callbacks drive the progress,
         * and 3 sets button state 2. Any other value leaves the button unchanged.
         */
        fun updateState(position: Int) {
            val downloadState = DownloadManager.getDownloadState(
                fontEntity!!.getDownloadPath(),
                fontEntity!!.getSavePath()
            )
            if (downloadState == 0) {
                downloadButton.state = 0
            } else if (downloadState == 1) {
                downloadButton.setProgress(0f)
            } else if (downloadState == 2) {
                DownloadRegistry.addListener(fontEntity!!.getDownloadPath(), this)
            } else if (downloadState == 3) {
                downloadButton.state = 2
            }
        }


        /**
         * Acts on the button state, not on the download state. Button state 0 starts a download,
         * state 2 uses the font, and any other state ignores the click.
         */
        override fun onClick(v: View) {
            if (downloadButton.state == 0) {
                // Without a connection, a short toast is shown and nothing is started.
                if (!NetworkUtils.isConnected(mActivity)) {
                    ToastUtils.show(mActivity, R.string.p_network_request_exception, 500)
                    return
                }
                downloadButton.setProgress(0f)
                DownloadManager.startDownload(
                    fontEntity!!.getDownloadPath(),
                    fontEntity!!.getSavePath(),
                    true,
                    this
                )
                // The dialog is tagged with this font's download path so it can follow the same
                // download.
                if (AdConfig.showDownloadAd) {
                    downloadDialog.setDownloadTag(fontEntity?.downloadPath)
                    downloadDialog.updateImage(DownloadRoot.BASE_URL + "/" + fontEntity?.thumbPath, R.mipmap.image_error)
                    downloadDialog.show()
                }
            } else if (downloadButton.state == 2) {
                // If the archive is not found unzipped, the button drops back to 0, so the next
                // click downloads again.
                if (!ZipUtil.checkUnzipped(
                        fontEntity!!.savePath,
                        fontEntity!!.unzipPath
                    )
                ) {
                    downloadButton.state = 0
                    return
                }
                // Inside `TextFontActivity`, the whole entity is returned under "result" and that
                // screen closes. Elsewhere, only `thumbPath` is passed to `SelectClipActivity`
                // under "fontEntity".
                if (mActivity is TextFontActivity) {
                    (mActivity as TextFontActivity).setResult(
                        Activity.RESULT_OK,
                        Intent().apply { putExtra("result", fontEntity) })
                    (mActivity as TextFontActivity).finish()
                } else {
                    val intent = Intent(mActivity, SelectClipActivity::class.java);
                    intent.putExtra("fontEntity", fontEntity!!.thumbPath)
                    mActivity!!.startActivity(intent)
                }
            }
        }

        /**
         * Each callback runs only when the URL matches the font bound right now, so a reused
         * holder ignores events for its previous font. For example, 512 of 2048 bytes gives a
         * progress of 25f.
         */
        override fun onDownloadProgress(url: String, progress: Long, size: Long) {
            if (fontEntity == null || fontEntity!!.getDownloadPath() == null) {
                return
            }
            if (fontEntity!!.getDownloadPath() == url) {
                downloadButton.setProgress(progress.toFloat() / size * 100)
                downloadDialog.onDownloadProgress(url, progress, size)
            }
        }

        override fun onDownloadStart(url: String) {
            if (fontEntity == null || fontEntity!!.getDownloadPath() == null) {
                return
            }
            if (fontEntity!!.getDownloadPath() == url) {
                downloadButton.setProgress(0f)
                downloadDialog.onDownloadStart(url)
            }
        }

        /**
         * End state 0 unzips the archive and enables use through button state 2. State 2 resets
         * the button and shows the download alert. Any other state shows a failure toast and
         * resets the button. In every matching case, the dialog receives the end event.
         */
        override fun onDownloadEnd(url: String, state: Int) {
            if (fontEntity == null || fontEntity!!.getDownloadPath() == null) {
                return
            }
            if (fontEntity!!.getDownloadPath() == url) {
                if (state == 0) {
                    ZipUtil.unzip(
                        fontEntity!!.getSavePath(),
                        fontEntity!!.getUnzipPath()
                    )
                    downloadButton.state = 2
                } else if (state == 2) {
                    downloadButton.state = 0
                    DownloadManager.showDownloadAlert(mActivity)
                } else {
                    ToastUtils.show(mActivity, R.string.p_download_failed, 500)
                    downloadButton.state = 0
                }
                downloadDialog.onDownloadEnd(url, state)
            }
        }
    }

}
