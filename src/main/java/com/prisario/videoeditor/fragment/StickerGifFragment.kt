/*
 * A sticker pack screen that shows the pack's preview and either downloads the pack or lists its
 * stored files in a four-column grid. initView reads the entity and extra from the arguments,
 * wires the adapter and the download button, and then calls loadData2. The download state reported
 * by DownloadManager decides whether a download is started or the local folder is listed. The
 * fragment is its own DownloadProgressListener: it moves binding.b through states 2, 3 and 0 and,
 * after a successful download, unzips the archive and lists the files again. Tapping a sticker
 * saves a StickerGalleryData record and posts a StickerGalleryEvent for the sticker's path.
 */
package com.prisario.videoeditor.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import media.view.CollectionUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.adapter.StickerDownloadAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentStickerGifLayoutBinding
import com.prisario.videoeditor.entity.StickerGifEntity
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.ZipUtil
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import imageload.FrescoHelper
import java.io.File
import java.util.ArrayList
import java.util.Date
import download.DownloadManager
import logging.ErrorLogger
import v4.DownloadProgressListener

class StickerGifFragment: ViewBindingFragment<FragmentStickerGifLayoutBinding>(), DownloadProgressListener{
    private var layoutManager: GridLayoutManager? = null
    private var adapter: StickerDownloadAdapter? = null
    private var entity: StickerGifEntity? = null
    /**
     * Created on the first button tap and reused on later taps.
     */
    private var downloadDialog: DownloadADDialog? = null
    /**
     * Taken from the "param1" argument and passed unchanged to DownloadADDialog and its
     * updateImage call.
     */
    private var extra: Any? = ""
    fun releaseImages() {
        // Nothing is released unless an adapter exists, its frescoEnabled flag is set, and
        // rootView is non-null.
        if (adapter == null || !adapter!!.frescoEnabled || rootView == null) {
            return
        }
        ErrorLogger.log("Webp", "clearFresco " + hashCode())
        if (adapter != null) {
            val helper: FrescoHelper? = adapter?.frescoHelper
            if (helper != null) {
                val map = helper.getHolderMap()
                if (map != null) {
                    val entrySet: Set<Map.Entry<*, *>> =
                        map.entries
                    // Every holder tracked by the adapter's FrescoHelper is cleared. Sticker
                    // holders have their animation stopped and their image URI set to null, and
                    // PAG holders have their path set to null.
                    for (entry in entrySet) {
                        val key = entry.key
                        if (key is StickerDownloadAdapter.MyStickerViewHolder) {
                            val animatable =
                                key.controller?.animatable
                            animatable?.stop()
                            (key.imageView as SimpleDraweeView).setImageURI(null as Uri?)
                        } else if (key is StickerDownloadAdapter.MyPagStickerViewHolder) {
                            key.pagView.path = null
                        }
                    }
                }
            }
        }
        binding?.e!!.path = null
        binding?.d!!.adapter = null
    }

    override fun createBinding(inflater: LayoutInflater): FragmentStickerGifLayoutBinding {
        return FragmentStickerGifLayoutBinding.inflate(inflater)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        initView()
    }

    protected fun initView() {
        entity = arguments?.getParcelable("param")
        extra = arguments?.get("param1")
        // The "param" argument must hold a StickerGifEntity, because entity!! throws here
        // otherwise.
        binding!!.e.path = DownloadManager.getPreviewPath(entity!!.previewIcon)
        binding!!.e.setRepeatCount(-1)
        binding!!.e.play()
        layoutManager = GridLayoutManager(context, 4)
        binding!!.d.layoutManager = layoutManager
        adapter = StickerDownloadAdapter(context)
        binding!!.d.adapter = adapter
        binding!!.d.setEmptyView(binding!!.c)
        binding!!.b.setOnClickListener {
            // The first block runs on the IO dispatcher and returns true when the local file is
            // missing or is not a zip archive. That flag reaches the second block as downloadFirst
            // and is passed to downloadWithCallback.
            KotlinBridge.launchAndCallback(
                viewLifecycleOwner,
                KotlinBridge.DispatcherProvider.getIoDispatcher(),
                { // 是否需要下载
                    val path: String = DownloadManager.getLocalPath(entity!!.getUrl())
                    !FileUtils.exists(path) || !ZipUtil.isZipFile(File(path))
                },
                { downloadFirst ->
                    if (downloadDialog == null) {
                        downloadDialog = DownloadADDialog(requireActivity() as AppCompatActivity, extra)
                    }
                    downloadDialog!!.setDownloadTag(entity!!.getUrl())
                    downloadDialog!!.updateImage(extra, EditorConfigProvider.getErrorImage(false, false, false))
                    downloadDialog!!.show()
                    // Each event goes to the dialog first and then to this fragment's own handler,
                    // so the dialog and binding.b receive the same progress values.
                    DownloadManager.downloadWithCallback(entity!!.getUrl(), object : DownloadProgressListener{
                        override fun onDownloadProgress(s: String?, blockedBytes: Long, totalSize: Long) {
                            downloadDialog!!.onDownloadProgress(s, blockedBytes, totalSize)
                            this@StickerGifFragment.onDownloadProgress(s, blockedBytes, totalSize)
                        }

                        override fun onDownloadStart(s: String?) {
                            downloadDialog!!.onDownloadStart(s)
                            this@StickerGifFragment.onDownloadStart(s)
                        }

                        override fun onDownloadEnd(s: String?, status: Int) {
                            downloadDialog!!.onDownloadEnd(s, status)
                            this@StickerGifFragment.onDownloadEnd(s, status)
                        }
                    }, downloadFirst!!)
                }
            )
        }
        // A click on an adapter item passes that item's path to requestDownload.
        adapter!!.setClickListener { path -> requestDownload(path) }
        loadData2()
    }

    private fun requestDownload(path: String) {
        // The record is saved with the fixed values true, 0 and false and the current Date. The
        // event posted below carries the same path, true, 0 and false.
        KotlinBridge.launchWithLifecycle(this@StickerGifFragment, KotlinBridge.DispatcherProvider.getIoDispatcher()) {
            ProjectDataHelper.saveStickerGallery(
                StickerGalleryData(
                    path,
                    true,
                    0,
                    false,
                    Date()
                )
            )
        }
        AppBus.getInstance().post(StickerGalleryEvent(path, true, 0, false))
    }

    fun loadData2() {
        // With no entity, loading is deferred to reloadContent through runWhenResumed.
        if (CollectionUtils.isNull(entity)) {
            KotlinBridge.runWhenResumed(this, this::reloadContent)
            return
        }
        loadStickerFiles()
    }

    private fun loadStickerFiles() {
        val type = DownloadManager.getState(entity!!.getUrl())
        // 2: start the download, 3: list the files already stored locally
        if (type == 2) {
            DownloadManager.startDownload(entity!!.getUrl(), this)
        } else if (type == 3) {
            val file = File(entity!!.localPath)
            val list = file.list()
            if (CollectionUtils.isNull(list)) {
                return
            }
            val paths: MutableList<String> = ArrayList<String>()
            // Each name returned by File.list is joined to localPath to form a full path. When the
            // directory cannot be listed, list is null and the method returns without touching the
            // adapter.
            for (path in list!!) {
                paths.add(entity!!.localPath + File.separator + path)
            }
            adapter!!.setPaths(paths)
        }
    }

    override fun onDownloadProgress(url: String?, blockedBytes: Long, totalSize: Long) {
        // Download callbacks can arrive after the view is destroyed, so each handler that touches
        // binding checks it for null first.
        if (binding == null) {
            return
        }
        binding!!.b.setState(2)
        // Progress is a percentage computed in floating point. For example, 512 of 2048 bytes
        // gives 51200 / 2048 = 25.0. A totalSize of 0 produces an infinite or NaN float instead of
        // throwing.
        binding!!.b.setProgress((blockedBytes * 100).toFloat() / totalSize)
    }

    override fun onDownloadStart(s: String?) {
        if (binding == null) {
            return
        }
        binding!!.b.setState(2)
        binding!!.b.setProgress(0f)
    }

    private fun reloadContent() {
        loadStickerFiles()
    }

    override fun onDownloadEnd(s: String?, status: Int) {
        // Status 0 is handled as success: the archive is unzipped into the "gif" folder under
        // downloadDir. An unzip exception is only printed, and loadData2 still runs, listing
        // whatever the state and folder now hold.
        if (status == 0) {
            try {
                ZipUtil.unzip(DownloadManager.getLocalPath(entity!!.getUrl()), DownloadManager.downloadDir + File.separator + "gif")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (binding != null) {
                binding!!.b.setState(3)
            }
            loadData2()
        } else {
            if (binding == null) {
                return
            }
            // Any status other than 0 resets binding.b to state 0.
            binding!!.b.setState(0)
        }
    }

    companion object
}
