/*
 * Shows the result screen after an export, cut or split. It reads intent extras to choose one of
 * three loaders, then fills in preview thumbnails, path text, duration and size labels, and offers
 * share and home actions. Each loader works out the output's duration in a background coroutine.
 * It writes that duration into the newest entries of the view model's date-keyed video and media
 * lists, but only where those entries still hold zero, and then posts the label update to the main
 * thread. currentPath is the state that the click handlers, the share list and the media scanner
 * callbacks all read; in split mode it is switched between the left and right outputs before each
 * preview or share.
 */
package com.prisario.videoeditor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prisario.adv.BannerAdsContainer
import com.prisario.adv.NativeAdsContainer
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.adapter.ShareAdapter
import com.prisario.videoeditor.base.ViewModelActivity
import com.prisario.videoeditor.databinding.ActivityExportSuccessBinding
import com.prisario.videoeditor.entity.EditItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.FileSizeUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ShareUtil
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.recyclerview.StartEndItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import java.io.File

/**
 * A single onClick dispatches by view id for all eight buttons that onBeforeInit registers.
 */
class ExportSuccessActivity : ViewModelActivity<LoadMediaViewModel, ActivityExportSuccessBinding>(),
    View.OnClickListener {

    /**
     * Created only on the plain export path. The scanner callbacks read it back to call scanFile,
     * and onDestroy disconnects it; in cut and split mode it stays null.
     */
    var scannerConnection: MediaScannerConnection? = null
        private set
    /**
     * isCut and isSplit are read from the intent in handleIntent and decide both the loader and
     * how onBackPressed behaves.
     */
    private var isCut = false
    private var isSplit = false
    /**
     * Read only when neither cut nor split is set; when true, back navigation goes home instead of
     * using the default handling.
     */
    private var isCropVideo = false
    /**
     * Set by goHome, so that onDestroy calls the repository's onDestory a second time.
     */
    private var isReturningHome = false
    /**
     * Filled once by loadShareItems and handed to ShareAdapter unchanged, so its order is the
     * position order that shareToApp maps to targets.
     */
    private val shareItems = mutableListOf<EditItem>()

    /**
     * The file the share list, shareMore and previewVideo act on; it stays null when the loader's
     * extra was absent.
     */
    private var currentPath: String? = null
    private var shareAdapter: ShareAdapter? = null
    /**
     * Only set in split mode; onClick copies one of them into currentPath before acting.
     */
    private var splitLeftPath: String? = null
    private var splitRightPath: String? = null

    override fun createBinding(): ActivityExportSuccessBinding =
        EditorConfigProvider.inflateBinding(layoutInflater) as ActivityExportSuccessBinding

    /**
     * Checks the select-clip screen first, then the trim screen, through their activityRef fields.
     * It returns the LoadMediaViewModel scoped to the first one that is still alive, so the
     * duration patches below change the same lists that screen holds. Only when neither reference
     * resolves does it fall back to a model owned by this activity.
     */
    override fun createViewModel(): LoadMediaViewModel {
        SelectClipActivity.activityRef?.get()?.let { owner ->
            return ViewModelProvider(owner as ViewModelStoreOwner).get(LoadMediaViewModel::class.java)
        }
        VideoTrimActivity.activityRef?.get()?.let { owner ->
            return ViewModelProvider(owner as ViewModelStoreOwner).get(LoadMediaViewModel::class.java)
        }
        return ViewModelProvider(this).get(LoadMediaViewModel::class.java)
    }

    /**
     * No saved state is read here; the fields are filled from intent extras in handleIntent.
     */
    override fun restoreProject(savedInstanceState: Bundle?) {}

    /**
     * Split takes priority over cut: if both extras are true, only loadSplitFile runs. If neither
     * is set, the export path reads murge_path and the crop flag.
     */
    override fun handleIntent(intent: Intent) {
        // When isHighQualityAllowed is true, a bottom-aligned banner container fills the width.
        // Otherwise a native container with 16dp side margins is added, together with a layout
        // listener that resizes the scroll view around it.
        if (EditorConfigProvider.isHighQualityAllowed()) {
            binding.adContainer.apply {
                addView(BannerAdsContainer(this@ExportSuccessActivity).apply {
                    id = R.id.main_adv_banner_layout
                    setGroupName("ADMOB_BANNER")
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                    layoutParams =
                        FrameLayout.LayoutParams(-1, -2).apply { gravity = Gravity.BOTTOM }
                    setAutoControl(true)
                })
            }
        } else {
            binding.adContainer.apply {
                addView(NativeAdsContainer(this@ExportSuccessActivity).apply {
                    id = R.id.main_adv_banner_layout
                    setGroupName("ADMOB_NATIVE")
                    setInflateLayoutId(R.layout.layout_admob_native_child_export_success)
                    setBackgroundColor(Color.parseColor("#E0E0E0"))
                    layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
                        gravity = Gravity.CENTER
                        marginStart = DensityUtil.dp2px(this@ExportSuccessActivity, 16f)
                        marginEnd = DensityUtil.dp2px(this@ExportSuccessActivity, 16f)
                    }
                    setAutoControl(true)
                })
            }
            // The listener is registered only in the native branch, and adjustAdLayout relies on
            // that. It runs on each global layout pass of the root, so it reacts once the ad has
            // loaded and changed height.
            binding.root.viewTreeObserver.addOnGlobalLayoutListener { adjustAdLayout(this) }
        }
        // Starts the result page scrolled to the top.
        binding.scrollView.scrollTo(0, 0)
        isCut = intent.getBooleanExtra("is_cut", false)
        isSplit = intent.getBooleanExtra("is_splite", false)
        if (isSplit) {
            loadSplitFile(intent)
        } else if (isCut) {
            loadCutFile(intent)
        } else {
            isCropVideo = intent.getBooleanExtra("tool_crop_video", false)
            currentPath = intent.getStringExtra("murge_path")
            loadExportedFile()
        }
    }

    // Shrinks the scroll area so a loaded native ad gets at least 242dp of height.
    private fun adjustAdLayout(activity: ExportSuccessActivity) {
        // The cast assumes the first child of adContainer is the native container added in
        // handleIntent.
        val nativeAdsContainer = activity.binding.adContainer.getChildAt(0) as NativeAdsContainer

        if (nativeAdsContainer.isAdLoaded()) {
            if (activity.binding.adContainer.height < DensityUtil.dp2px(activity, 242f)) {
                val layoutParams = activity.binding.scrollView.layoutParams
                // p is how far the container falls short of 242dp. Example: if 242dp is 726px and
                // the container is 600px tall, p is 126 and the scroll view loses 126px of height.
                val p = DensityUtil.dp2px(activity, 242f) - activity.binding.adContainer.height
                layoutParams.height = activity.binding.scrollView.height - p
                activity.binding.scrollView.layoutParams = layoutParams
            }
        } else {
            // Without a loaded ad, the scroll view goes back to WRAP_CONTENT. The check skips
            // reassigning layoutParams when the view already wraps, since each assignment requests
            // another layout.
            if (activity.binding.scrollView.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                val layoutParams = activity.binding.scrollView.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                activity.binding.scrollView.layoutParams = layoutParams
            }
        }

    }

    /**
     * loadShareItems must run before initShareList, because the adapter is built over the same
     * shareItems list.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        for (view in listOf(
            binding.trimBtn,
            binding.videoPlay,
            binding.goHome,
            binding.videoTwoPlay,
            binding.trimBtnTwo,
            binding.goHomeTwo,
            binding.murgeVideoPreview,
            binding.murgeTwoVideoPreview
        )) {
            view.setOnClickListener(this)
        }
        binding.appBar.setup(this, resources.getString(R.string.success), R.drawable.vector_back)
        loadShareItems()
        initShareList()
    }

    /**
     * In split mode, the first group of buttons acts on splitLeftPath and the second on
     * splitRightPath. currentPath is overwritten before each action, so later taps on the share
     * list also target the last chosen file.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // In split mode this button carries a share label and icon set by loadSplitFile, so it
            // opens the chooser for the left file; otherwise it previews.
            R.id.trim_btn -> {
                if (isSplit) {
                    currentPath = splitLeftPath
                    shareMore()
                } else previewVideo(currentPath)
            }

            R.id.murge_video_preview, R.id.video_play -> {
                if (isSplit) {
                    currentPath = splitLeftPath
                }
                previewVideo(currentPath)
            }

            R.id.trim_btn_two -> {
                currentPath = splitRightPath
                shareMore()
            }

            R.id.murge_two_video_preview, R.id.video_two_play -> {
                currentPath = splitRightPath
                previewVideo(currentPath)
            }

            // When isOfflineMode is true, an interstitial is shown first and goHome runs in its
            // callback.
            R.id.go_home -> {
                if (EditorConfigProvider.isOfflineMode()) {
                    AdManager.showInterstitialFeatures(this) { goHome() }
                } else {
                    goHome()
                }
            }

            // Does the same navigation as goHome but leaves isReturningHome false, so onDestroy
            // does not call onDestory again.
            R.id.go_home_two -> {
                val intent = Intent(this@ExportSuccessActivity, MainActivity::class.java)
                intent.flags =
                    (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                MediaDataRepository.getInstance().onDestory()
                finish()
            }
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the screens
     * above it, instead of stacking a new instance.
     */
    private fun goHome() {
        isReturningHome = true
        MediaDataRepository.getInstance().onDestory()

        val intent = Intent(this@ExportSuccessActivity, MainActivity::class.java)
        intent.flags =
            (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()

    }

    /**
     * Sets up the single-file layout for a plain export, then has the media scanner index the
     * file; the scan callback yields a content Uri from which the duration is read. If the
     * murge_path extra was missing, only the icon is set.
     */
    private fun loadExportedFile() {
        binding.trimIcon.setImageDrawable(resources.getDrawable(R.drawable.vector_export_success_play))
        if (currentPath == null) {
            return
        }
        binding.secondVideoLayout.visibility = View.GONE
        binding.singleVideoLayout.visibility = View.VISIBLE
        if (FileUtils.exists(currentPath)) {
            FileUtils.refreshFile(currentPath)
        }
        // The connection uses the application context. onMediaScannerConnected arrives after
        // connect() below, and onScanCompleted arrives after scanFile finishes.
        scannerConnection =
            MediaScannerConnection(
                applicationContext,
                object : MediaScannerConnection.MediaScannerConnectionClient {
                    override fun onMediaScannerConnected() {

                        // Exceptions from scanFile are caught and printed, so a failed scan leaves
                        // the labels unset instead of crashing.
                        lifecycleScope.launch {
                            try {
                                if (FileUtils.exists(currentPath)) {
                                    scannerConnection?.scanFile(currentPath, "video/*")
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onScanCompleted(path: String, uri: Uri?) {
                        // Duration order: first the MediaEntity queried from the scanned Uri, if
                        // it reports a positive duration, then getVideoDuration on the file path.
                        // A null uri, or an entity whose duration is 0, goes straight to the path
                        // lookup.
                        lifecycleScope.launch(Dispatchers.IO) {
                            val mediaEntity =
                                uri?.let { ContentUriResolver.queryMediaEntity(applicationContext, it) }
                            var duration = mediaEntity?.let {
                                if (it.getDuration() > 0) it.getDuration() else ContentUriResolver.getVideoDuration(currentPath)
                            } ?: ContentUriResolver.getVideoDuration(currentPath)
                            // Only a nonzero duration is written, and only to index 0 of today's
                            // list when that entry is this file and still has duration 0, so a
                            // known duration is never overwritten. The label is updated either
                            // way.
                            if (duration != 0L) {
                                // The lookup key is today's date in yyyy-MM-dd, so the patch only
                                // finds entries filed under the current day.
                                val dateString = TimeUtils.formatDate(
                                    System.currentTimeMillis(),
                                    "yyyy-MM-dd"
                                )
                                viewModel.getVideoDateMap().get(dateString)?.let { list ->
                                    if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                                        list[0].setDuration(duration)
                                        list[0].setOriginDuration(duration)
                                    }
                                }
                                viewModel.getMediaDateMap().get(dateString)?.let { list ->
                                    if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                                        list[0].setDuration(duration)
                                        list[0].setOriginDuration(duration)
                                    }
                                }
                            }

                            // The coroutine runs on IO, so the view update is posted back to the
                            // UI thread.
                            runOnUiThread { showDuration(duration) }
                        }
                    }
                })
        scannerConnection?.connect()
        binding.videoPath.text = currentPath
        // The default options ask Glide for the frame at 1,000,000 microseconds. The per-request
        // calls then turn off both disk and memory caching, so a file rewritten at the same path
        // is not served from cache.
        val requestOptions = RequestOptions()
        requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).frame(1000000L).centerCrop()
        Glide.with(this).setDefaultRequestOptions(requestOptions).load(currentPath).override(200, 200)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(binding.murgeVideoPreview)
    }

    /**
     * Shows both halves of a split in the two-video layout and relabels both trim buttons as share
     * actions. Durations come from scanning the media files in PathUtil.outputDir on IO, and are
     * then written into today's lists and both info labels.
     */
    private fun loadSplitFile(intent: Intent) {
        binding.secondVideoLayout.visibility = View.VISIBLE
        binding.singleVideoLayout.visibility = View.GONE
        binding.trimText.text = resources.getString(R.string.share_split)
        binding.trimTextTwo.text = resources.getString(R.string.share_split)
        binding.trimIcon.setImageDrawable(resources.getDrawable(R.drawable.vector_export_success_share))
        binding.trimIconTwo.setImageDrawable(resources.getDrawable(R.drawable.vector_export_success_share))

        splitLeftPath = intent.getStringExtra("splite_left_path")
        splitRightPath = intent.getStringExtra("splite_right_path")

        lifecycleScope.launch(Dispatchers.IO) {
            var left = 0L
            var right = 0L
            // A matching path supplies that side's stored duration. A side that is still not
            // positive after the path check falls back to getVideoDuration on its own path; this
            // check sits inside the loop, so it runs per listed entity.
            FileUtils.listMediaFiles(PathUtil.outputDir).forEach { mediaEntity ->
                mediaEntity?.let {
                    if (it.path == splitLeftPath) {
                        DebugLog.debug("duration-", "duration==" + it.duration)
                        left = it.duration
                    }
                    if (left <= 0) {
                        left = ContentUriResolver.getVideoDuration(splitLeftPath)
                    }

                    if (it.path == splitRightPath) {
                        DebugLog.debug("duration-", "duration==" + it.duration)
                        right = it.duration
                    }
                    if (right <= 0) {
                        right = ContentUriResolver.getVideoDuration(splitRightPath)
                    }
                }

            }
            // The split is expected to have added two entries: the right file at index 0 and the
            // left at index 1. Each is patched only if its path matches and its duration is still
            // 0.
            val dateString = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
            dateString?.let {
                viewModel.getVideoDateMap().get(dateString)?.let { list ->
                    if (list.size > 1 && list[1].path == splitLeftPath && list[1].duration == 0L) {
                        list[1].setDuration(left)
                        list[1].setOriginDuration(left)
                    }

                    if (list.size > 0 && list[0].path == splitRightPath && list[0].duration == 0L) {
                        list[0].setDuration(right)
                        list[0].setOriginDuration(right)
                    }
                }

                viewModel.getMediaDateMap().get(dateString)?.let { list ->
                    if (list.size > 1 && list[1].path == splitLeftPath && list[1].duration == 0L) {
                        list[1].setDuration(left)
                        list[1].setOriginDuration(left)
                    }
                    if (list.size > 0 && list[0].path == splitRightPath && list[0].duration == 0L) {
                        list[0].setDuration(right)
                        list[0].setOriginDuration(right)
                    }
                }
            }
            // The format switches at one hour: 3,599,999 ms uses mm:ss.S, and 3,600,000 ms or more
            // uses HH:mm:ss.S. The formatted file size follows in parentheses.
            withContext(Dispatchers.Main) {
                binding.videoInfo.text =
                    TimeUtils.formatDuration(left,
                        if (left < 60 * 60 * 1000) "mm:ss.S" else "HH:mm:ss.S"
                    )+ "(" + FileSizeUtils.getFormattedFileSize(
                        splitLeftPath
                    ) + ")"
                binding.videoTwoInfo.text =
                    TimeUtils.formatDuration(right,
                        if (right < 60 * 60 * 1000) "mm:ss.S" else "HH:mm:ss.S"
                    ) + "(" + FileSizeUtils.getFormattedFileSize(splitRightPath) + ")"
            }
        }
        // These views are set at once on the main thread; the duration labels fill in later, when
        // the coroutine finishes.
        binding.videoPath.text = splitLeftPath
        Glide.with(applicationContext).load(splitLeftPath).override(200, 200).into(binding.murgeVideoPreview)
        binding.videoTwoPath.text = splitRightPath
        Glide.with(applicationContext).load(splitRightPath).override(200, 200).into(binding.murgeTwoVideoPreview)
        // The left file is the default share target until a second-row button switches currentPath
        // to the right one.
        currentPath = splitLeftPath
    }

    /**
     * Reads cut_path, then on IO finds that file among the output directory's media files to fill
     * the label and patch today's lists. Finally it shows the trim duration passed in the intent
     * or, failing that, the duration read from the file.
     */
    private fun loadCutFile(intent: Intent) {
        binding.secondVideoLayout.visibility = View.GONE
        binding.trimIcon.setImageDrawable(resources.getDrawable(R.drawable.vector_export_success_play))
        currentPath = intent.getStringExtra("cut_path")
        lifecycleScope.launch(Dispatchers.IO) {
            var matchedEntity: MediaEntity? = null
            FileUtils.listMediaFiles(PathUtil.outputDir).forEach { entity ->
                if (entity.path == currentPath) {
                    var trimDuration =
                        intent.getIntExtra("edit_clip_video_trim_duration", -1)
                    if (trimDuration == -1) trimDuration = entity.duration.toInt()
                    if (trimDuration <= 0) trimDuration =
                        ContentUriResolver.getVideoDuration(currentPath).toInt()
                    val dateString = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
                    // Follows the same index-0 rule as the export path: the entry must match the
                    // path and still have duration 0, and it receives the listed entity's
                    // duration.
                    viewModel.getVideoDateMap().get(dateString)?.let { list ->
                        if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                            list[0].setDuration(entity.duration)
                            list[0].setOriginDuration(entity.duration)
                        }
                    }

                    viewModel.getMediaDateMap().get(dateString)?.let { list ->
                        if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                            list[0].setDuration(entity.duration)
                            list[0].setOriginDuration(entity.duration)
                        }
                    }
                    // Posted from IO; the showTrimDuration post at the end runs after it and
                    // overwrites the same label.
                    runOnUiThread {
                        showDuration(entity)
                    }
                    matchedEntity = entity
                }
            }
            // The final label uses edit_clip_video_trim_duration when it is positive, otherwise
            // getVideoDuration on the path. Example: an extra of 4500 displays 4500 ms plus the
            // size.
            var duration =
                intent.getIntExtra("edit_clip_video_trim_duration", -1)
            if (duration <= 0) duration =
                ContentUriResolver.getVideoDuration(currentPath).toInt()
            // Repeats the index-0 patch after the loop, for the last entity whose path matched.
            matchedEntity?.let { entity ->
                val dateString = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
                viewModel.getVideoDateMap().get(dateString)?.let { list ->
                    if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                        list[0].setDuration(entity.duration)
                        list[0].setOriginDuration(entity.duration)
                    }
                }

                viewModel.getMediaDateMap().get(dateString)?.let { list ->
                    if (list.size > 0 && list[0].path == currentPath && list[0].duration == 0L) {
                        list[0].setDuration(entity.duration)
                        list[0].setOriginDuration(entity.duration)
                    }
                }
            }

            runOnUiThread { showTrimDuration(duration) }
        }
        binding.videoPath.text = currentPath
        Glide.with(applicationContext).load(currentPath).override(200, 200).into(binding.murgeVideoPreview)

    }

    /**
     * Maps a share-list position to a target. When getMaxDuration is 1, loadShareItems moved the
     * last item to position 0, so position 0 opens shareMore and position n uses getSharePackage(n
     * - 1). Otherwise, positions 0 to 6 go to fixed packages and 7 or above opens the chooser.
     * Example: position 3 in the first mode uses package index 2.
     */
    private fun shareToApp(position: Int, path: String) {
        if (EditorConfigProvider.getMaxDuration() == 1) {
            if (position > 0) {
                ShareUtil.shareFile(
                    this,
                    "video/*",
                    getSharePackage(position - 1),
                    path
                )
            } else {
                shareMore()
            }
        } else {
            if (position < 7) {
                ShareUtil.shareFile(
                    this,
                    "video/*",
                    getSharePackage(position),
                    path
                )
            } else {
                shareMore()
            }
        }
    }

    /**
     * A value of -1 shows the file size alone. Any other value, including 0, is formatted as a
     * duration followed by the size.
     */
    private fun showTrimDuration(duration: Int) {
        if (duration == -1) {
            binding.videoInfo.text =
                FileSizeUtils.getFormattedFileSize(currentPath)
        } else {
            binding.videoInfo.text =
                TimeUtils.formatDuration((duration).toLong(),
                    if (duration < 60 * 60 * 1000) "mm:ss.S" else "HH:mm:ss.S"
                ) + "(" + FileSizeUtils.getFormattedFileSize(
                    currentPath
                ) + ")"
        }
    }

    /**
     * Reads the listed entity's stored duration and uses the same one-hour format threshold as the
     * other labels.
     */
    private fun showDuration(mediaEntity: MediaEntity) {
        val duration = mediaEntity.duration
        binding.videoInfo.text =
            TimeUtils.formatDuration(duration,
                if (duration < 60 * 60 * 1000) "mm:ss.S" else "HH:mm:ss.S"
            ) + "(" + FileSizeUtils.getFormattedFileSize(
                currentPath
            ) + ")"
    }

    /**
     * Used by the scan callback with the duration it resolved, which may be 0.
     */
    private fun showDuration(duration: Long) {
        binding.videoInfo.text =
            TimeUtils.formatDuration(duration,
                if (duration < 60 * 60 * 1000) "mm:ss.S" else "HH:mm:ss.S"
            ) + "(" + FileSizeUtils.getFormattedFileSize(
                currentPath
            ) + ")"
    }

    /**
     * A null path, from a missing extra, is ignored instead of launching the player.
     */
    private fun previewVideo(path: String?) {
        if (path == null) {
            return
        }
        ExoPlayerActivity.launch(this, path)
    }

    /**
     * Sends currentPath through an ACTION_SEND chooser. On API 24 and later, the file is exposed
     * through FileProvider under the authority packageName + ".fileProvider", which must match a
     * provider the app declares; older versions use a file Uri.
     */
    private fun shareMore() {
        DebugLog.debug("shareMore", "murgePath===$currentPath")
        val file = File(currentPath)
        val intentShare = Intent(Intent.ACTION_SEND)
        val uri =
            if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(
                this,
                packageName + ".fileProvider",
                file
            ) else Uri.fromFile(file)
        intentShare.putExtra(Intent.EXTRA_STREAM, uri)
        intentShare.type = "video/*"
        intentShare.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(R.string.share)
        )
        intentShare.putExtra(
            Intent.EXTRA_TITLE,
            resources.getString(R.string.share)
        )
        intentShare.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, arrayOf(packageName))
        intentShare.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(
            Intent.createChooser(
                intentShare,
                intentShare.getStringExtra(Intent.EXTRA_TITLE)
            )
        )
    }

    /**
     * Returns one of seven fixed package names for positions 0 to 6 and an empty string for
     * anything else. In grid mode, shareToApp routes positions above 6 to shareMore instead.
     */
    private fun getSharePackage(position: Int): String {
        return when (position) {
            0 -> "com.google.android.youtube"
            1 -> "com.whatsapp"
            2 -> "com.facebook.katana"
            3 -> "com.twitter.android"
            4 -> "com.instagram.android"
            5 -> "com.facebook.orca"
            6 -> "com.google.android.gm"
            else -> ""
        }
    }

    /**
     * Pairs the share_name and share_icon arrays by index, so share_icon needs at least as many
     * entries as share_name. Each icon name is resolved to a mipmap id, which is 0 when no such
     * resource exists.
     */
    private fun loadShareItems() {
        val shareNames = resources.getStringArray(R.array.share_name)
        val shareIcons = resources.getStringArray(R.array.share_icon)
        for (i in shareNames.indices) {
            shareItems.add(
                EditItem(
                    shareNames[i],
                    resources.getIdentifier(shareIcons[i], "mipmap", packageName)
                )
            )
        }
        // Moves the last entry to the front, and shareToApp shifts the package index by one to
        // match. Example: [A, B, C] becomes [C, A, B].
        if (EditorConfigProvider.getMaxDuration() == 1) {
            val remove = shareItems.removeAt(shareItems.lastIndex)
            shareItems.add(0, remove)
        }
    }

    /**
     * When getMaxDuration is 1, the list is horizontal with start and end spacing; otherwise it is
     * a four-column grid. The boolean passed to ShareAdapter follows the same choice.
     */
    private fun initShareList() {
        val layoutManager: RecyclerView.LayoutManager
        if (EditorConfigProvider.getMaxDuration() == 1) {
            binding.shareRecyclerView.addItemDecoration(StartEndItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.dp_10
                ), true
            ))
            shareAdapter = ShareAdapter(this, shareItems, true)
            layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        } else {
            shareAdapter = ShareAdapter(this, shareItems, false)
            layoutManager = GridLayoutManager(this, 4)
        }
        binding.shareRecyclerView.layoutManager = layoutManager
        binding.shareRecyclerView.adapter = shareAdapter
        // Taps are ignored while currentPath is null, or when isFastClickLong reports a tap too
        // soon after the previous one.
        shareAdapter!!.setListener { position ->
            if (currentPath == null) return@setListener
            if (!AndroidUtil2.isFastClickLong())
                shareToApp(position, currentPath!!)
        }
    }

    /**
     * When goHome set the flag, the repository's onDestory runs here a second time, since goHome
     * already called it before finishing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isReturningHome) MediaDataRepository.getInstance().onDestory()

        // Disconnects the scanner, if one was created, so its service binding does not outlive the
        // activity.
        scannerConnection?.disconnect()

    }

    /**
     * In crop mode the user goes home and the default handling is skipped. For a plain export, the
     * class from getNextActivityClass is started with CLEAR_TOP when it is not null. Cut and split
     * fall straight through to the default back handling.
     */
    override fun onBackPressed() {
        if (isCropVideo) {
            goHome()
            return
        } else if (!isCut && !isSplit) {
            val activityClass = EditorConfigProvider.getNextActivityClass()
            if (activityClass != null) {
                val intent = Intent(this, activityClass)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Resets the shared MediaCodecManager each time this screen returns to the foreground.
        MediaCodecManager.getInstance().reset()
    }

    override fun onStop() {
        super.onStop()
    }
}
