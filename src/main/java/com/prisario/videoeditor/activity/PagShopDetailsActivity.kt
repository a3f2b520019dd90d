/*
 * Shows one downloadable sticker group, passed in as "key_group_bean", with its name, count and
 * preview images read from files under DownloadRoot.path. initViews must assign resource before
 * bindData runs, because bindData and startDownload both read it. The download button's state
 * drives each click: state 0 starts a download after a network check, and state 2 returns the
 * group name to the caller. The button's starting state comes from DownloadManager.getStatus for
 * the group's url. Each download opens a DownloadADDialog, feeds progress to both the dialog and
 * the button, and unzips the archive into the cache's "gif" folder when it succeeds.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.ThemeUtils
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import download.DownloadManager
import download.DownloadRoot
import com.prisario.videoeditor.utils.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import java.io.File

class PagShopDetailsActivity : BaseActivity() {
    private var groupNameView: TextView? = null
    private var numberView: TextView? = null
    /**
     * Assigned in initViews only when the intent extra exists; otherwise the activity finishes
     * before anything reads it.
     */
    private lateinit var resource: StickerGifEntity
    private var previewView: ImageView? = null
    private var downloadButton: ButtonProgressView? = null
    /**
     * Created on the first download and reused afterwards; its tag and image are set again on
     * every startDownload call.
     */
    private var downloadDialog: DownloadADDialog? = null
    private var itemsPreview: AppCompatImageView? = null

    override fun restoreProject(bundle: Bundle?) {}

    override fun isLightStatusBar(): Boolean {
       return true
    }

    /**
     * Views are looked up before the resource check, so the non-null assertions in bindData and
     * updatePreviewSize hold.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        toolbar.setTitle(R.string.sticker)
        groupNameView = findViewById(R.id.tv_group_name)
        numberView = findViewById(R.id.tv_number)
        previewView = findViewById(R.id.iv_preview)
        downloadButton = findViewById(R.id.btn_download)
        itemsPreview = findViewById(R.id.items_preview)
        // An absent extra gives null, and finishing and returning then skips bindData, which would
        // otherwise touch the unassigned lateinit resource.
        val resource =
            intent.getSerializableExtra("key_group_bean") as StickerGifEntity?
        if (resource == null) {
            finish()
            return
        }
        this.resource = resource
        bindData()

        // onResourceReady has an empty body here; it is also called after a successful unzip.
        lifecycleScope.launch(Dispatchers.IO) {
            onResourceReady()
        }
    }

    private fun bindData(){
        numberView!!.text = String.format(getString(R.string.p_sticker_amount), resource.count)
        // displayName is tried as a string resource name in the application package; getIdentifier
        // returns 0 when nothing matches, getString(0) throws, and the catch then falls back to
        // the raw displayName.
        groupNameView!!.text = ThemeUtils.replaceYearWithCurrent(
            try {
                getString(
                    resources.getIdentifier(
                        resource.displayName,
                        "string",
                        MyApplication.getInstance().packageName
                    )
                )
            } catch (e: Exception) {
                resource.displayName
            }
        )

        // Posted so it runs after layout, when the preview's width is measured; run earlier, the
        // width would be 0 and so would the height.
        previewView!!.post {
            updatePreviewSize("${DownloadRoot.path}/pag_sticker/${resource.group_name}_preview")
        }

        downloadButton!!.setOnClickListener {
            // Clicks while the button is in any state other than 0 or 2 do nothing.
            if (downloadButton!!.state == 0) {
                if (!AdEligibilityChecker.isNetworkAvailable(this)) {
                    ToastUtils.show(this, R.string.p_network_request_exception, 500)
                    return@setOnClickListener
                } else {
                    startDownload()
                }
            } else if (downloadButton!!.state == 2) {
                val intent = Intent()
                // The caller receives the group name under "key_use_group" with RESULT_OK.
                intent.putExtra("key_use_group", resource.group_name)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Status 3 shows the finished state and 0 shows idle. Status 1 shows zero progress, and 2
        // calls startDownload again, which opens the dialog. Any other value leaves the button as
        // laid out.
        when (DownloadManager.getStatus(resource.url)) {
            3 -> downloadButton!!.state = 2
            0 -> downloadButton!!.state = 0
            1 -> downloadButton!!.setProgress(0f)
            2 -> startDownload()
        }
        Glide.with(this)
            .load("${DownloadRoot.path}/pag_sticker/${resource.group_name}_items")
            .into(itemsPreview!!)
    }

    /**
     * Keeps the measured width and derives the height from it: a width of 400 gives 400 / 1.33 =
     * 300.75, which is truncated to 300.
     */
    private fun updatePreviewSize(url: String) {
        val width = previewView!!.width
        val params = previewView!!.layoutParams as LinearLayout.LayoutParams
        params.width = width
        params.height = (width / 1.33f).toInt()
        previewView!!.layoutParams = params
        ImageLoader.show(this, url, previewView, 8)
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * Progress is reset to 0 first, so a restarted download does not show the previous percentage.
     */
    private fun startDownload() {
        downloadButton!!.setProgress(0f)
        if (downloadDialog == null) {
            downloadDialog = DownloadADDialog(this, resource.group_name)
        }
        downloadDialog!!.setDownloadTag(resource.url)
        downloadDialog!!.updateImage(
            "${DownloadRoot.path}/pag_sticker/${resource.group_name}_icon",
            EditorConfigProvider.getErrorImage(true, true, false)
        )
        downloadDialog!!.show()
        // Every callback forwards to the dialog first and then updates the button or shows
        // messages.
        DownloadManager.download(resource.url, object : DownloadProgressListener {
            override fun onDownloadProgress(url: String, downloaded: Long, totalSize: Long) {
                if (downloadDialog != null) {
                    downloadDialog!!.onDownloadProgress(url, downloaded, totalSize)
                }
                // Percentage of bytes received: 512 of 2048 gives 25f.
                val p = (downloaded.toFloat() / totalSize*100)
                downloadButton!!.setProgress(p)
            }

            override fun onDownloadStart(url: String) {
                if (downloadDialog != null) {
                    downloadDialog!!.onDownloadStart(url)
                }
            }

            override fun onDownloadEnd(url: String, endStatus: Int) {
                if (downloadDialog != null) {
                    downloadDialog!!.onDownloadEnd(url, endStatus)
                }
                when (endStatus) {
                    // 0 means success: the archive is unzipped into the cache's "gif" folder. An
                    // unzip failure is logged and reported, and the button goes back to idle.
                    0 -> {
                        try {
                            ZipUtil.unzip(
                                DownloadManager.getFilePath(resource.url),
                                DownloadManager.cacheDir + File.separator + "gif"
                            )
                            onResourceReady()
                            // Reached only if the unzip and onResourceReady both return, so an
                            // exception leaves the button idle instead of at 100.
                            downloadButton!!.setProgress(100f)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.show(this@PagShopDetailsActivity, R.string.p_download_failed, 500)
                            downloadButton!!.state = 0
                        }
                    }
                    // Status 1 shows the failure toast and puts the button back to idle so another
                    // click can retry.
                    1 -> {
                        ToastUtils.show(this@PagShopDetailsActivity,R.string.p_download_failed,500)
                        downloadButton!!.state = 0
                    }
                    // Status 2 also resets the button to idle, and then shows DownloadManager's
                    // alert instead of a toast.
                    2 -> {
                        downloadButton!!.state = 0
                        DownloadManager.showDownloadAlert(this@PagShopDetailsActivity)
                    }
                }
            }
        })
    }

    /**
     * Called on an IO coroutine from initViews and on the download callback after unzipping; its
     * body is empty.
     */
    fun onResourceReady() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pag_shop_details;
    }


    override fun onBackPressed() {
        // Back always reports RESULT_OK, but with an empty intent, so the caller gets no
        // "key_use_group".
        setResult(RESULT_OK, Intent())
        super.onBackPressed()
    }

    companion object
}
