/*
 * Shows one sticker group as a four-column grid that can be downloaded. The group is set through
 * newInstance. On every resume, loadStickerData asks DownloadManager for the group's download
 * state on the IO dispatcher, then sets the grid and the download button to match. Until the
 * stickers are downloaded, the grid shows remote thumbnails; after that it shows local files.
 * startDownload sends the current URL list to ResourceDownloader and forwards progress to the ad
 * dialog and the button. Each finished file calls loadStickerData again, so the view follows the
 * download as it moves on.
 */
package com.prisario.videoeditor.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.photoeditor.activity.ShopDetailsActivity
import com.prisario.photoeditor.dialog.DialogResourceDownload
import com.prisario.photoeditor.entity.ResourceBean
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.lfj.common.view.square.SquareImageView
import download.DownloadTarget
import download.ResourceDownloader
import download.DownloadRoot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.prisario.videoeditor.utils.ImageLoader
import media.ResourceFileHelper
import photo.video.maker.music.slideshow.R
import download.DownloadManager
import util.AdEligibilityChecker
import toast.ToastUtils
import v4.DownloadProgressListener
import java.io.File
import java.util.Date

class PhotoLibStickerFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned inside loadStickerData's IO block and then passed to ResourceDownloader as the
     * target folder, so loadStickerData must have run before startDownload uses it.
     */
    private var stickerPath: String? = null
    /**
     * Only replaced on the main thread after the IO lookup, so it always holds the full URL set of
     * the current group.
     */
    private val urls = mutableListOf<String>()
    private var stickerList: RecyclerView? = null
    private var adapter: PhotoLibStickerFragment.DownloadStickerAdapter? = null
    private var downloadButton: ButtonProgressView? = null
    /**
     * Only set by newInstance; while it is null, loadStickerData returns at once and the grid
     * stays empty.
     */
    private var group: ResourceBean.GroupBean? = null
    private var downloadDialog: DialogResourceDownload? = null
    private var adDialog: DownloadADDialog? = null

    override val layoutId: Int
        get() = R.layout.layout_sticker_download_pager

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        view!!.setBackgroundColor(Color.TRANSPARENT)
        stickerList = view.findViewById(R.id.sticker_list)
        downloadButton = view.findViewById(R.id.download_btn)
        downloadButton?.setOnClickListener(this)
        stickerList?.setHasFixedSize(true)
        // Four thumbnails per row; with setHasFixedSize, item changes do not resize the
        // RecyclerView itself.
        stickerList?.layoutManager = GridLayoutManager(mActivity, 4)
        // The group is copied into the adapter once here, and the adapter uses it to open the shop
        // page for items that are not downloaded.
        adapter = PhotoLibStickerFragment.DownloadStickerAdapter(mActivity).apply { groupBean = group }
        stickerList?.adapter = adapter
    }

    override fun onClick(v: View) {
        // Only state 0 starts a download; a click in any other button state is ignored.
        if (downloadButton!!.state == 0) {
            // When the eligibility check fails, a network-error toast is shown for 500 ms and
            // nothing is downloaded.
            if (!AdEligibilityChecker.isEligible(mActivity.applicationContext)) {
                ToastUtils.show(mActivity, R.string.p_network_request_exception, 500)
                return
            }
            startDownload()
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloading on every resume updates the grid and button to reflect downloads that finished
        // or were deleted while the fragment was hidden.
        loadStickerData()
    }

    fun loadStickerData() {
        if (group == null) return
        // Runs in the fragment's lifecycleScope, so a lookup that is still pending is cancelled
        // when the fragment is destroyed.
        lifecycleScope.launch {
            var state = 0
            var fileNames: List<String>? = null
            val newUrls = mutableListOf<String>()
            // Path building, local file lookup and the state query stay off the main thread; their
            // results go into locals that are read only after withContext returns.
            withContext(Dispatchers.IO) {
                stickerPath = DownloadManager.rootPath + "/Sticker/" + group!!.group_name
                // Built into a fresh list so repeated calls (every onResume and every finished
                // download) do not append duplicate URLs.
                for (bean in group!!.dataList) {
                    newUrls.add(DownloadRoot.baseUrl + bean.url)
                }
                // These local paths are used only when the state says the group is already
                // downloaded.
                fileNames = ResourceFileHelper.getLocalPaths(group!!.dataList, group!!.group_name, 1)
                state = DownloadManager.getDownloadState(
                    group!!.group_name,
                    newUrls,
                    DownloadTarget(stickerPath)
                )
            }
            urls.clear()
            urls.addAll(newUrls)
            // 1: reset progress, 2: resume the download, 3: already downloaded, anything else: show the download button
            when (state) {
                1 -> {
                    downloadButton!!.visibility = View.VISIBLE
                    adapter!!.setData(urls, false)
                    downloadButton!!.progress = 0f
                }
                2 -> {
                    downloadButton!!.visibility = View.VISIBLE
                    adapter!!.setData(urls, false)
                    // This state starts the download again by itself, with no click and no
                    // eligibility check.
                    startDownload()
                }
                3 -> {
                    downloadButton!!.visibility = View.GONE
                    // Once the group is downloaded, the button is hidden and the grid loads the
                    // local files instead of the remote URLs.
                    adapter!!.setData(fileNames, true)
                }
                else -> {
                    downloadButton!!.visibility = View.VISIBLE
                    adapter!!.setData(urls, false)
                    downloadButton!!.state = 0
                }
            }
        }
    }

    fun startDownload() {
        downloadButton!!.progress = 0f
        // A copy is passed, so the clear and addAll in loadStickerData, which runs after every
        // finished file, never change the list the downloader is working through.
        val currentFileNames = urls.toMutableList()
        // The dialog is built once per fragment and reused on later downloads.
        if (adDialog == null) {
            // The cache file name is the hash code of the background URL; if that file exists, the
            // dialog gets the local path, otherwise it gets the full remote URL.
            val bgPath = DownloadRoot.cacheDir + group!!.group_bg_url.hashCode()
            if (File(bgPath).exists()) adDialog = DownloadADDialog(requireActivity() as AppCompatActivity, bgPath)
            else adDialog = DownloadADDialog(requireActivity() as AppCompatActivity, DownloadRoot.baseUrl + group!!.group_bg_url)
        }
        adDialog!!.show()
        adDialog!!.setDownloadTag(group!!.group_name)
        ResourceDownloader.download(
            group!!.group_name,
            currentFileNames,
            stickerPath,
            object : DownloadProgressListener {
                override fun onDownloadProgress(url: String, startPoint: Long, totalSize: Long) {
                    // Gives a percentage for the button; for example, 512 of 2048 bytes gives 512f
                    // / 2048 * 100 = 25.0.
                    val progress = startPoint.toFloat() / totalSize * 100
                    adDialog?.onDownloadProgress(url, startPoint, totalSize)
                    downloadButton!!.progress = progress
                    if (downloadDialog != null && downloadDialog!!.isVisible) {
                        downloadDialog!!.onDownloadProgress(url, startPoint, totalSize)
                    }
                }

                override fun onDownloadStart(url: String) {
                    adDialog?.onDownloadStart(url)
                    if (downloadDialog != null && downloadDialog!!.isVisible) {
                        downloadDialog!!.onDownloadStart(url)
                    }
                }

                override fun onDownloadEnd(url: String, state: Int) {
                    adDialog?.onDownloadEnd(url, state)
                    // Runs once for each file that ends, so the button and grid switch to the
                    // downloaded view after the last file.
                    loadStickerData()
                    // State 1 shows a failure toast, and state 2 is passed to DownloadManager as
                    // an interruption; any other state only triggers the reload above.
                    when (state) {
                        1 -> ToastUtils.show(
                            mActivity,
                            R.string.p_download_failed,
                            500
                        )
                        2 -> DownloadManager.onDownloadInterrupted(
                            mActivity
                        )
                    }
                    if (downloadDialog != null && downloadDialog!!.isVisible) {
                        downloadDialog!!.onDownloadEnd(url, state)
                    }
                }
            })

    }

    /**
     * Stores either remote URLs or local paths, and a flag that tells each holder which one it
     * has, so the whole list changes in one setData call.
     */
    class DownloadStickerAdapter(val mActivity: BaseActivity) :
        RecyclerView.Adapter<PhotoLibStickerFragment.DownloadStickerAdapter.DownloadStickerHolder>() {

        private var urls: List<String>? = null
        private var showDownloaded = false
        var groupBean: ResourceBean.GroupBean? = null

        override fun onBindViewHolder(holder: DownloadStickerHolder, position: Int) {
            // Only called for positions below getItemCount, which is 0 while urls is null, so the
            // non-null assertion holds.
            holder.bind(urls!![position], showDownloaded)
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): DownloadStickerHolder {
            val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_sticker_preview, viewGroup, false)
            return DownloadStickerHolder(view)
        }

        /**
         * Replaces the list and the mode together, and notifyDataSetChanged rebinds every visible
         * holder.
         */
        fun setData(data: List<String>?, downloaded: Boolean) {
            urls = data
            showDownloaded = downloaded
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (urls == null) 0 else urls!!.size
        }

        inner class DownloadStickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
            private val thumbView: SquareImageView
            private var stickerUrl: String? = null
            private var downloaded = false
            /**
             * A sticker that is not downloaded opens the shop details page for the group. A
             * downloaded sticker is saved to the sticker gallery and announced on the app bus.
             */
            override fun onClick(v: View) {
                if (!downloaded) {
                    if (groupBean == null) {
                        return
                    }
                    val shop = Intent(mActivity, ShopDetailsActivity::class.java)
                    shop.putExtra("key_resource_type", 1)
                    shop.putExtra("key_group_bean", groupBean)
                    mActivity.startActivity(shop)
                    return
                }
                // The save runs on the IO dispatcher in the activity's scope; the event below is
                // posted right away and does not wait for the save to finish.
                mActivity.lifecycleScope.launch(Dispatchers.IO) {
                    ProjectDataHelper.saveStickerGallery(
                        StickerGalleryData(
                            stickerUrl,
                            false,
                            0,
                            false,
                            Date()
                        )
                    )
                }
                AppBus.getInstance().post(StickerGalleryEvent(stickerUrl, false, 0, false))
            }

            /**
             * The URL and flag are kept so that onClick can tell later which case this item is in.
             */
            fun bind(url: String, downloaded: Boolean) {
                stickerUrl = url
                this.downloaded = downloaded
                if (downloaded) {
                    ImageLoader.loadLocal(mActivity, url, thumbView)
                } else {
                    ImageLoader.loadRemote(mActivity, url, thumbView)
                }
            }

            init {
                // Runs once per holder, so each recycled holder keeps its click listener and only
                // bind changes its data.
                thumbView = itemView.findViewById(R.id.sticker_item_thumb)
                itemView.setOnClickListener(this)
            }
        }
    }

    companion object {
        /**
         * The group is set directly on the new instance, so this factory is the only shown way to
         * give the fragment a non-null group.
         */
        fun newInstance(group: ResourceBean.GroupBean) = PhotoLibStickerFragment().apply { this.group = group }
    }
}
