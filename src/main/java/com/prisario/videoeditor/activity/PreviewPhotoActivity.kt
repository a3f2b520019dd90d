/*
 * Shows a swipeable full-screen preview of photos and videos and lets the user add the shown item
 * to the shared dataOperate list in MediaDataRepository or take it off, trim a video, or set a
 * photo's duration. The pages come either from a window of dataOperate, between originSize leading
 * and endSize trailing entries (data-operate mode), or from the picker ViewModel's queried media.
 * The inner adapter keeps selectedPositions, which maps each bound page to its index in
 * dataOperate counted after originSize, or to -1. The page callback reads that map to set the
 * toggle and pendingPosition, while toggleSelection, addEntityTask and the trim and duration
 * results write to it. In data-operate mode, deselections only clear selectedFlags, and the
 * repository is changed when the user goes back.
 */
package com.prisario.videoeditor.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.opengl.theme.ThemeUtils
import com.prisario.photoeditor.view.TouchImageView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.DataChangeEvent
import com.prisario.videoeditor.activity.edit.EditClipTrimActivity
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.base.ViewModelActivity
import com.prisario.videoeditor.databinding.ActivityPreviewPhotoBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.OnlineMaterial
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.popupwindow.DurationPopup
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import media.view.Analytics
import com.prisario.videoeditor.utils.DebugLog
import config.AppConfig
import app.global.ThemeManager
import media.MediaConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import photo.video.maker.music.slideshow.R
import player.VideoPlayerHelper
import toast.ToastUtils
import v4.DownloadProgressListener
import v4.DownloadRegistry
import java.util.ArrayList
import java.util.TreeMap

/**
 * The fields set in handleIntent (editMode, isDataOperateMode, originSize, endSize) are read by
 * onViewReady, setupPager and the page callback, so handleIntent has to run before them.
 */
class PreviewPhotoActivity : ViewModelActivity<LoadMediaViewModel, ActivityPreviewPhotoBinding>(),
    View.OnClickListener {
    /**
     * Adapter position of the shown page. Inside onPageSelected it still holds the page being left
     * until it is overwritten with the new position.
     */
    var currentIndex = 0
    /**
     * Number of dataOperate entries before the previewed window; stored positions are relative to
     * it, so relative position p is repository index originSize + p.
     */
    private var originSize = 0
    /**
     * Number of dataOperate entries after the window; it bounds the window, the flag array and the
     * bounded indexOfMediaEntity searches.
     */
    private var endSize = 0
    /**
     * In edit_photo mode the add toggle is hidden once dataOperate holds this many entries;
     * handleIntent sets it from the edit_photo extra.
     */
    var maxCount = 200
    /**
     * True when the pages are a window of dataOperate itself rather than picker results.
     */
    var isDataOperateMode = false
    /**
     * One flag per page in data-operate mode, true while the page stays on the list; null in every
     * other mode.
     */
    private var selectedFlags: BooleanArray? = null
    /**
     * Controller of the last video page that was left, held so onDestroy can release it.
     */
    var videoController: VideoPlayerHelper? = null
    /**
     * Relative repository position of the current page, or -1 when the page isn't on the list; the
     * duration button reads and writes that entry.
     */
    var pendingPosition: Int = -1

    /**
     * Duration in milliseconds picked for a page whose item isn't a MediaEntity and so can't store
     * it.
     */
    var fallbackDuration: Long = 0L

    /**
     * Optional type extra. When present, no picker load job is joined, the photo error image comes
     * from EditorConfigProvider, and below API 28 the offscreen limit falls back to ViewPager2's
     * default.
     */
    val typeValue: String? by lazy { intent.getStringExtra("type") }
    /**
     * Falls back to make_video. It decides whether photos get the duration button and which list
     * size hides the toggle.
     */
    lateinit var editMode: String

    lateinit var adapter: MediaViewHolder
    /**
     * Registered only in the cases initTrimLauncher checks; being lateinit, it throws if the trim
     * path runs while it is unregistered.
     */
    lateinit var trimLauncher: ActivityResultLauncher<MediaEntity>

    override fun createBinding(): ActivityPreviewPhotoBinding {
        return ActivityPreviewPhotoBinding.inflate(layoutInflater)
    }

    /**
     * Reuses the ViewModel of a SelectClipActivity or VideoTrimActivity that is still referenced,
     * so media they already loaded are read here without a new query. Only when neither exists
     * does this activity get its own ViewModel.
     */
    override fun createViewModel(): LoadMediaViewModel {
        SelectClipActivity.activityRef?.get()?.let {
            return ViewModelProvider(it).get(LoadMediaViewModel::class.java)
        }

        VideoTrimActivity.activityRef?.get()?.let {
            return ViewModelProvider(it).get(LoadMediaViewModel::class.java)
        }
        Analytics.ensureInitialized()
        return ViewModelProvider(this).get(LoadMediaViewModel::class.java)
    }

    override fun restoreProject(bundle: Bundle?) {

    }

    /**
     * Every mode depends on the extras, so a null intent ends the activity.
     */
    override fun handleIntent(intent: Intent?) {
        intent ?: run {
            finish()
            return
        }

        editMode = intent.getStringExtra(EDIT_MODE_KEY) ?: "make_video"
        currentIndex = intent.getIntExtra(INDEX_KEY, 0)
        originSize = intent.getIntExtra(ORIGIN_SIZE_KEY, 0)
        endSize = intent.getIntExtra(END_SIZE_KEY, 0)
        isDataOperateMode = intent.getBooleanExtra(DATA_OPERATE_KEY, false)


        // Example: edit_photo 1 allows 18 entries and 2 to 4 allow 9; a missing extra (-1) or any
        // other value gives 200.
        maxCount = when (intent.getIntExtra("edit_photo", -1)) {
            1 -> 18
            2, 3, 4 -> 9

            else -> 200
        }

        if (isDataOperateMode) {
            val mediaEntities: MutableList<MediaItem> =
                MediaDataRepository.getInstance().dataOperate
            // Example: 10 entries with originSize 2 and endSize 1 give 7 flags, the same range the
            // sublist in onViewReady shows. All flags start true because every entry in the window
            // is already on the list.
            selectedFlags = BooleanArray(mediaEntities.size - originSize - endSize)
            selectedFlags!!.fill(true, 0, selectedFlags!!.size)
        }
    }

    override fun onViewReady(view: View?, bundle: Bundle?) {
        // Only the picker flow waits on the ViewModel's load; with a type extra, nothing is
        // joined.
        val findAllTask = if (typeValue == null) {
            viewModel.getLoadJob() // the picker's load of the list it shows
        } else {
            null
        }
        // Registered synchronously here, before any branch below can suspend.
        initTrimLauncher()
        binding.back.setOnClickListener(this)
        binding.mediaItemSerialNumberToggle.setOnClickListener(this)

        if (isDataOperateMode) {
            val list: MutableList<*> = MediaDataRepository.getInstance().dataOperate
            // subList is a view of the repository list, so changes to an item, such as duration or
            // trim, change the repository entry itself; with both sizes 0 the whole list is shown.
            adapter = MediaViewHolder(if (originSize != 0 || endSize != 0) {
                list.subList(originSize, list.size - endSize)
            } else {
                list
            })
            // There is nothing to preview.
            if (adapter.items.isEmpty()) {
                finish()
                return
            }
            setupPager()
            return
        }

        // Fast path: the load has finished, or there is no job, so the adapter is built at once.
        if ((findAllTask == null || findAllTask.isCompleted) && typeValue == null) {
            adapter = MediaViewHolder(
                when (viewModel.mediaType) {
                    0 -> {
                        val list = ArrayList(viewModel.queryMedia(0)!!)
                        // Sends the standard music-service pause command before previewing;
                        // mediaType 1 skips it.
                        val cmd = Intent("com.android.music.musicservicecommand").apply {
                            putExtra("command", "pause")
                        }
                        sendBroadcast(cmd)

                        list
                    }

                    // The only branch that doesn't pause music players.
                    1 -> ArrayList(viewModel.queryMedia(1)!!)


                    else -> {
                        val list = ArrayList(viewModel.queryMedia(2)!!)
                        val cmd = Intent("com.android.music.musicservicecommand").apply {
                            putExtra("command", "pause")
                        }
                        sendBroadcast(cmd)

                        list
                    }
                }
            )

            if (adapter.items.isEmpty()) {
                finish()
                return

            }
            setupPager()
            return
        }

        // Otherwise the coroutine waits for the load and then builds the same lists;
        // lifecycleScope cancels it if the activity is destroyed first.
        lifecycleScope.launch {
            findAllTask?.join()
            // Any mediaType other than 0 or 1 is treated as 2, as in the fast path.
            val type = when (viewModel.mediaType) { 0 -> 0; 1 -> 1; else -> 2 }
            adapter = MediaViewHolder(ArrayList(viewModel.queryMedia(type)!!))
            if (type != 1) {
                sendBroadcast(Intent("com.android.music.musicservicecommand").apply {
                    putExtra("command", "pause")
                })
            }
            if (adapter.items.isEmpty()) {
                finish()
                return@launch
            }
            setupPager()
        }
    }

    /**
     * The launcher is skipped only for picker mediaType 1 outside data-operate mode and without a
     * type extra. In that case the trim branch of onClick cannot launch.
     */
    private fun initTrimLauncher() {
        if (viewModel.mediaType != 1 ||
            isDataOperateMode || typeValue != null) {
            trimLauncher = registerResultLauncher(
                EditClipTrimActivity.EditClipTrimActivityContact(),
                this::onTrimResult
            )
        }
    }

    private fun setupPager() {

        binding.viewPager.adapter = adapter

        // mediaType 1 keeps two pages on each side. Other types keep one, except with a type extra
        // below API 28, where -1 leaves the limit at ViewPager2's default.
        binding.viewPager.offscreenPageLimit = when (viewModel.mediaType) {
            1 -> 2
            else -> if (typeValue == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                1
            } else {
                -1
            }
        }


        binding.trimButtons.setOnClickListener(this)
        binding.back.setOnClickListener(this)
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // First tears down the page being left, still named by currentIndex: it resets the
            // photo zoom, removes the online material's download listener, and stops and releases
            // the video. Then it sets up the new page.
            override fun onPageSelected(position: Int) {
                val vh: RecyclerView.ViewHolder? =
                    ( binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentIndex)
                val isPhoto = vh is MediaViewHolder.PhotoHolder
                if (isPhoto) ((vh as MediaViewHolder.PhotoHolder).itemView as TouchImageView).resetZoom()
                if (vh is MediaViewHolder.VideoHolder) {
                    val item: Any? = adapter.items[currentIndex]
                    if (item is OnlineMaterial) {
                        DownloadRegistry.unregister(item.id)
                        vh.progressIndicator.visibility = View.GONE
                    }
                    // The released controller is kept in videoController.
                    vh.controller?.also { controller ->
                        videoController = controller
                        controller.stop()
                        controller.mediaController.hide()
                        DebugLog.log("MyController", "hide")
                        controller.release()
                    }
                } else if (isPhoto) {
                    val item: Any? = adapter.items[currentIndex]
                    if (item is OnlineMaterial) {
                        DownloadRegistry.unregister(item.id)
                    }
                }
                currentIndex = position
                // Stops here if the position is past the end of the list.
                if (currentIndex >= adapter.items.size) return
                val item: Any? = adapter.items[currentIndex]
                // Photo-like items are an image MediaEntity, a PhotoMediaItem, or an
                // OnlineMaterial without a positive duration. They get the duration button only in
                // make_video mode with a theme ThemeUtils doesn't support; every other item gets
                // trim.
                if (item is MediaEntity && item.isImage || item is PhotoMediaItem || item is OnlineMaterial && item.duration <= 0) {
                    if (editMode == "make_video") {
                        if (!ThemeUtils.isSupportedTheme(AppConfig.themeType)) {
                            binding.trimButtons.visibility = View.VISIBLE
                            binding.trimIcon.setImageResource(R.drawable.vector_main_duration)
                            binding.trimText.setText(R.string.duration)
                        } else {
                            binding.trimButtons.visibility = View.GONE
                        }
                    } else {
                        binding.trimButtons.visibility = View.GONE
                    }
                    videoController?.also {
                        val controller = it.mediaController
                        controller?.hide()
                    }
                } else {
                    // onClick tells trim from duration by this label's text, so the two strings
                    // have to differ.
                    binding.trimIcon.setImageResource(R.drawable.vector_trim)
                    binding.trimButtons.visibility = View.VISIBLE
                    binding.trimText.setText(R.string.trim)
                }
                // null means the page hasn't been recorded yet, and -1 means it isn't on the list.
                val realPosition: Int? = adapter.selectedPositions[position]
                if (realPosition == null || realPosition == -1) {
                    pendingPosition = -1
                    // A full list hides the add toggle: 200 entries in make_video, maxCount in
                    // edit_photo.
                    if (editMode == "make_video" && MediaDataRepository.getInstance().dataOperate.size == 200
                    ) {
                        binding.mediaItemSerialNumberToggle.visibility = View.GONE
                    } else if (editMode == "edit_photo" && MediaDataRepository.getInstance().dataOperate.size == maxCount
                    ) {
                        binding.mediaItemSerialNumberToggle.visibility = View.GONE
                    } else {
                        binding.mediaItemSerialNumberToggle.visibility = View.VISIBLE
                        binding.mediaItemSerialNumberToggle.isSelected = false
                        binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_select)
                    }
                } else {
                    // The page is on the list, so later duration edits go to this repository
                    // entry.
                    pendingPosition = realPosition
                    binding.mediaItemSerialNumberToggle.visibility = View.VISIBLE
                    binding.mediaItemSerialNumberToggle.isSelected = true
                    binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_selected)
                }
                // Prepares and starts the new page's player if it is a video holder.
                val r = Runnable {
                    val holder: RecyclerView.ViewHolder? =
                        (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(
                            currentIndex
                        )
                    if (holder != null && holder is MediaViewHolder.VideoHolder) {
                        holder.controller?.also { controller ->
                            controller.prepare()
                            controller.start()
                        }
                    }
                }
                // Before onResume, for example during the direct call from setupPager, the start
                // is posted to the pager's queue to run on a later main-thread pass.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    r.run()
                } else {
                    binding.viewPager.post(r)
                }
            }
        }
        // Seeds the start page's entry, since onPageSelected reads it before onBindViewHolder may
        // have run. Example: originSize 3 and the entity found at dataOperate index 5 store 2;
        // data-operate mode stores the page index itself.
        adapter.selectedPositions[currentIndex] =
            if (isDataOperateMode) currentIndex else {
                if (currentIndex >= 0 && currentIndex < adapter.items.size) {
                    val item: Any? = adapter.items[currentIndex]
                    val pos: Int = MediaDataRepository.getInstance()
                        .indexOfMediaEntity(
                            originSize,
                            if (item is MediaEntity) item else (item as OnlineMaterial).findMediaEntity,
                            endSize
                        )
                    if (pos > -1) pos - originSize else -1
                } else {
                    -1
                }
            }
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Jumps to the start page without animation.
        binding.viewPager.setCurrentItem(currentIndex, false)
        // Called directly, so the first page's buttons and playback are set up even if the pager
        // reports no change.
        pageChangeCallback.onPageSelected(currentIndex)
    }

    /**
     * A false entry marks a page deselected in data-operate mode; the result is null in the other
     * modes.
     */
    fun getDataOperateFlags(): BooleanArray? {
        return selectedFlags
    }

    /**
     * Flips whether the current page is on the list. Data-operate mode changes only the flag and
     * selectedPositions, while other modes edit the repository at once. The edit_photo branch
     * flips the button immediately; the other branch updates it only after the add or remove has
     * finished.
     */
    fun toggleSelection() {
        if (editMode == "edit_photo") {
            // 编辑图片相关的选择逻辑
            if (binding.mediaItemSerialNumberToggle.isSelected) {
                if (isDataOperateMode) {
                    selectedFlags!![currentIndex] = false
                    adapter.selectedPositions[currentIndex] = -1
                } else {
                    // Relative position plus originSize gives the repository index.
                    MediaDataRepository.getInstance().remove(
                        originSize + adapter.selectedPositions[currentIndex]!!)
                    adapter.selectedPositions[currentIndex] = -1
                }
            } else {
                if (isDataOperateMode) {
                    selectedFlags!![currentIndex] = true
                    adapter.selectedPositions[currentIndex] = currentIndex
                } else {
                    // The callback assumes the new entry was appended. Example: 6 entries after
                    // the add with originSize 2 give position 3.
                    MediaDataRepository.getInstance()
                        .addMediaItemPhotoWithOutPretreatment(adapter.items[currentIndex] as MediaEntity
                        ) {
                            val realPosition = MediaDataRepository.getInstance().dataOperate.size - 1 - originSize
                            adapter.selectedPositions[currentIndex] = realPosition
                            AppBus.getInstance().post(DataChangeEvent())
                        }
                }
            }
            // Flipped right away, whether or not the add callback has run yet.
            binding.mediaItemSerialNumberToggle.isSelected = !binding.mediaItemSerialNumberToggle.isSelected
            if (binding.mediaItemSerialNumberToggle.isSelected) {
                binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_selected)
            } else {
                binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_select)
            }
        } else {
            // 其他情况的选择逻辑
            if (binding.mediaItemSerialNumberToggle.isSelected) {
                if (isDataOperateMode) {
                    selectedFlags!![currentIndex] = false
                    adapter.selectedPositions[currentIndex] = -1
                    binding.mediaItemSerialNumberToggle.isSelected = false
                    binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_select)
                } else {
                    // The removal runs on Dispatchers.Default, and the toggle stays selected until
                    // it completes.
                    lifecycleScope.launch{
                        val position = adapter.selectedPositions[currentIndex]!!
                        withContext(Dispatchers.Default) { removeMediaTask(position) }
                        adapter.selectedPositions[currentIndex] = -1
                        // shift the stored repository positions that followed the removed item
                        for (key in adapter.selectedPositions.keys) {
                            val pos: Int = adapter.selectedPositions[key]!!
                            // Example: removing position 2 turns a stored 4 into 3. Entries of -1
                            // are never above the removed position and stay unchanged.
                            if (pos > position) {
                                adapter.selectedPositions[key] = pos - 1
                            }
                        }
                        binding.mediaItemSerialNumberToggle.isSelected = false
                        binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_select)
                    }

                }
            } else {
                if (isDataOperateMode) {
                    selectedFlags!![currentIndex] = true
                    adapter.selectedPositions[currentIndex] = currentIndex
                    binding.mediaItemSerialNumberToggle.isSelected = true
                    binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_selected)
                } else {
                    val item: Any? = adapter.items[currentIndex]
                    val entity = (if (item is MediaEntity) item else (item as OnlineMaterial).findMediaEntity)
                    // When canAdd returns true, the toast for the item's kind is shown and nothing
                    // is added.
                    if (ThemeManager.getInstance(application)
                            .canAdd(
                                entity.isImage,
                                MediaDataRepository.getInstance().photoCount,
                                        MediaDataRepository.getInstance().videoCount
                            )
                    ) {
                        if (entity.isImage) {
                            ToastUtils.show(this, getString(R.string.not_add_more_photo))
                        } else {
                            ToastUtils.show(this, getString(R.string.not_add_more_video))
                        }
                        return
                    }
                    // The toggle turns selected only inside addEntityTask, after the repository
                    // confirms the add.
                    lifecycleScope.launch { addEntityTask(entity) }
                }
            }
        }
    }

    /**
     * Applies the deselections collected in data-operate mode when leaving, before the normal back
     * handling.
     */
    override fun onBackPressed() {
        if (isDataOperateMode) {
            // Acts only if at least one flag is false.
            for (flag in selectedFlags!!) {
                if (!flag) {
                    if (isDataOperateMode) {
                        // Starts at the last window index (flags.size - 1 while the list size is
                        // unchanged) and counts down, so each removal leaves the indices still to
                        // be checked unchanged. Example: originSize 1 and flags [true, false,
                        // false] remove index 3, then index 2.
                        var i: Int = MediaDataRepository.getInstance().dataOperate.size - endSize - 1 - originSize
                        while (-1 < i) {
                            if (!selectedFlags!![i]) {
                                MediaDataRepository.getInstance().remove(originSize + i)
                            }
                            i--
                        }
                        // A single event covers all removals.
                        AppBus.getInstance().post(
                            DataChangeEvent()
                        )
                    }
                    break
                }
            }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back ->    onBackPressed()
            R.id.media_item_serial_number_toggle -> {
                toggleSelection()
            }
            R.id.trim_buttons -> {
                // The label set in onPageSelected picks the action: trim or duration.
                if ((binding.trimText).text.equals(getString(R.string.trim))) {
                    if (isDataOperateMode) {
                        val item = adapter.items[currentIndex] as MediaItem
                        // Durations are in milliseconds, as applyDuration stores seconds × 1000. A
                        // data-operate item is refused only when both its duration and its
                        // original length are under one second.
                        if (item.duration < 1000 && item.videoOriginDuration < 1000) {
                            ToastUtils.show(
                                applicationContext,
                                resources.getString(R.string.duration_too_short)
                            )
                            return
                        }
                    } else {
                        val entity = if (adapter.items[currentIndex] is MediaEntity) {
                            adapter.items[currentIndex] as MediaEntity
                        } else {
                            (adapter.items[currentIndex] as OnlineMaterial).findMediaEntity
                        }
                        // Outside data-operate mode, only the entity's original duration is
                        // checked.
                        if (entity.originDuration < 1000) {
                            ToastUtils.show(
                                applicationContext,
                                resources.getString(R.string.duration_too_short)
                            )
                            return
                        }
                    }
                    val holder: RecyclerView.ViewHolder? =
                        ( binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentIndex)
                    // Pauses the playing video before the trim screen opens.
                    if (holder != null && holder is MediaViewHolder.VideoHolder) {
                        val controller = holder.controller
                        controller?.pause()
                    }
                    // The entity is built on the IO dispatcher, and the trim screen is launched
                    // back on the main thread; its result arrives in onTrimResult.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val entity = Ref.ObjectRef<MediaEntity>()
                        withContext(Dispatchers.IO) {
                            resolveEntityTask(entity)
                        }
                        trimLauncher.launch(entity.element)
                    }
                } else {
                    // Source of the duration the popup starts with: the data-operate item, then
                    // the repository entry of a page on the list, then the MediaEntity, then
                    // MediaConstants.DEFAULT_DURATION.
                    val duration = if (isDataOperateMode) {
                        val item = adapter.items[currentIndex] as MediaItem
                        item.duration.toInt()
                    } else if (pendingPosition != -1 && originSize + pendingPosition < MediaDataRepository.getInstance().dataOperate.size) {
                        MediaDataRepository.getInstance().dataOperate[originSize + pendingPosition].duration.toInt()
                    } else {
                        val entity = adapter.items[currentIndex]
                        if (entity is MediaEntity) {
                            entity.duration
                        } else {
                            MediaConstants.DEFAULT_DURATION
                        }
                    }
                    DurationPopup().apply {

                        // The popup's result goes to applyDuration, which also closes this screen.
                        setParams(false, duration.toLong()) { selected, select ->
                            applyDuration(selected, select)
                        }
                    }.show(supportFragmentManager, null)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the last video controller kept from a page change.
        videoController?.release()
    }


    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
        // Cleared on stop, so onDestroy releases only a controller stored after that.
        videoController = null
    }

    /**
     * Handles the trim screen's result, but only after the adapter's listener job, if one is set,
     * has finished.
     */
    private fun onTrimResult(isTrimSuccessful: Boolean?) {
        val r = Runnable {

            // On success, the trim values held in the repository's tempMediaEntity are copied onto
            // the matching repository entry.
            if (isTrimSuccessful == true) {
                val item: Any? = adapter.items[currentIndex]
                val tempMediaEntity: MediaEntity? = MediaDataRepository.getInstance().tempMediaEntity
                if (isDataOperateMode) {
                    val mediaItem = adapter.items[currentIndex] as MediaItem
                    // In this mode the previewed MediaItem is itself the repository entry.
                    if (tempMediaEntity != null) tempMediaEntity.setVideoTrimCuttedToMediaItem(
                        mediaItem
                    )
                } else {
                    if (item is MediaEntity) {
                        // This search covers all of dataOperate, not only the window.
                        val index: Int = MediaDataRepository.getInstance()
                            .indexOfMediaEntity(item as MediaEntity?)
                        if (index > -1 && tempMediaEntity != null) {
                            tempMediaEntity.setVideoTrimCuttedToMediaItem(MediaDataRepository.getInstance().dataOperate[index])
                        }
                    } else {
                        val index: Int = MediaDataRepository.getInstance()
                            .indexOfMediaEntity((item as OnlineMaterial).findMediaEntity)
                        if (index > -1 && tempMediaEntity != null) {
                            tempMediaEntity.setVideoTrimCuttedToMediaItem(MediaDataRepository.getInstance().dataOperate[index])
                        }
                    }
                }
                // The "path" payload makes the adapter rebind only the video path, in the payload
                // overload of onBindViewHolder.
                adapter.notifyItemChanged(currentIndex, "path")
                // A trimmed page that isn't on the list yet is added through toggleSelection; a
                // page already on it only notifies listeners.
                if (!binding.mediaItemSerialNumberToggle.isSelected) {
                    toggleSelection()
                } else {
                    AppBus.getInstance().post(DataChangeEvent())
                }
                // Reports RESULT_OK and closes the preview.
                setResult(RESULT_OK)
                finish()
            } else {

                // A cancelled or failed trim rebinds every page, then restarts the current video
                // once the pager has handled the change.
                adapter.notifyDataSetChanged()
                binding.viewPager.post {
                    val vh: RecyclerView.ViewHolder? =
                         (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentIndex)
                    if (vh != null && vh is MediaViewHolder.VideoHolder) {
                        vh.controller?.also { controller ->
                            controller.prepare()
                            controller.start()
                        }
                    }
                }

            }
        }
        lifecycleScope.launch{
            awaitTaskFinish(r)
        }

    }

    /**
     * Stores the duration from the popup, given in seconds, as milliseconds; for example 2.5 gives
     * 2500. It goes on the page's item and, if the page is on the list, on its repository entry,
     * and pagDuration is clamped so it never exceeds the new value. It then adds the page if
     * needed and closes the preview.
     */
    private fun applyDuration(isImageDuration: Boolean ,duration: Float) {
        // Resets the image_duration_apply_all preference to false each time a single duration is
        // applied.
        SharedPreferencesUtil.putBoolean("image_duration_apply_all", false)

        if (isDataOperateMode) {
            val item =
                adapter.items[currentIndex] as MediaItem
            item.duration = (1000 * duration).toLong()
            if (item.pagDuration > item.duration) {
                item.pagDuration = item.duration
            }
        } else {
            val item = adapter.items[currentIndex]

            if (item is MediaEntity) {
                item.duration = (1000 * duration).toLong()
            }else{
                // Items that aren't MediaEntity keep the value here instead.
                fallbackDuration = (1000 * duration).toLong()
            }
        }

        // Skipped in data-operate mode, because there the item above is already the repository
        // entry.
        if (!isDataOperateMode && pendingPosition != -1 && originSize + pendingPosition < MediaDataRepository.getInstance().dataOperate.size) {
            val item = MediaDataRepository.getInstance().dataOperate[originSize + pendingPosition]
            item.duration = (duration * 1000).toLong()
            if (item.pagDuration > item.duration) {
                item.pagDuration = item.duration
            }
        }

        // A page given a duration is put on the list if it isn't on it yet.
        if (!binding.mediaItemSerialNumberToggle.isSelected) {
            toggleSelection()
        }
        finish()
    }


    /** Takes the clip at [position] (counted after originSize) off the timeline. */
    private fun removeMediaTask(position: Int) {
        // Called from toggleSelection on Dispatchers.Default; the caller then shifts the positions
        // stored after the removed one.
        MediaDataRepository.getInstance().remove(originSize + position)
    }

    /** Adds the media to the timeline and marks the current page selected at its new position. */
    private suspend fun addEntityTask(entity: MediaEntity) {
        // Suspends until addMediaItem calls back. A null item means the add failed, and the toggle
        // stays unselected.
        suspendCoroutine<MediaItem?> { continuation ->
            MediaDataRepository.getInstance().addMediaItem(entity, false) { continuation.resume(it) }
        } ?: return
        // Searches only the window. Example: originSize 3 and the entity found at index 7 give 4.
        val index = MediaDataRepository.getInstance().indexOfMediaEntity(originSize, entity, endSize)
        pendingPosition = if (index > -1) index - originSize else -1
        adapter.selectedPositions[currentIndex] = pendingPosition
        binding.mediaItemSerialNumberToggle.isSelected = true
        binding.mediaItemSerialNumberToggle.setImageResource(R.drawable.vector_drawable_menu_selected)
        AppBus.getInstance().post(DataChangeEvent())
    }

    /** The media of the current page for the trim screen: a copy, so only a finished trim reaches the timeline. */
    private fun resolveEntityTask(entity: Ref.ObjectRef<MediaEntity>) {
        val item: Any? = adapter.items[currentIndex]
        // A MediaItem is rebuilt as a new MediaEntity with its size, rotation and trim values, and
        // a MediaEntity is cloned. For an OnlineMaterial, the entity from findMediaEntity is
        // passed as returned.
        entity.element = when (item) {
            is MediaItem -> MediaEntity(item.path, item.mediaType.id).apply {
                width = item.width
                height = item.height
                rotation = item.rotation
                setVideoTrimCuttedValue(item)
            }
            is MediaEntity -> item.clone()
            else -> (item as OnlineMaterial).findMediaEntity
        }
    }

    /** Runs [r] once the adapter's pending job, if any, has finished. */
    private suspend fun awaitTaskFinish(r: Runnable) {
        adapter.listener?.join()
        r.run()
    }

    /**
     * The pager's adapter. items is the previewed list, and selectedPositions maps adapter
     * positions of recently bound pages to relative repository positions or -1, kept to about the
     * number of created holders.
     */
    inner class MediaViewHolder(source: List<*>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<*> = source
        val selectedPositions: TreeMap<Int, Int> = TreeMap()
        var listener: Job? = null
        /**
         * Holders created so far; it bounds the size of selectedPositions.
         */
        private var createdCount = 0

        /**
         * 1 gives a zoomable photo page, and any other value the video page; a MediaEntity
         * supplies its own type.
         */
        override fun getItemViewType(position: Int): Int {
            val item: Any? = items[position]
            return if (item is MediaEntity) {
                item.type
            } else if (item is MediaItem) {
                if (item is PhotoMediaItem) 1 else 2
            } else if ((item as OnlineMaterial).duration > 0) {
                2
            } else {
                1
            }
        }

        /**
         * Handles the "path" payload sent after a trim; any other payload falls through to the
         * full bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
             // Glide.with rejects a destroyed activity, so no binding happens after destroy.
             if (this@PreviewPhotoActivity.isDestroyed) return
            if (payloads.size == 1 && payloads[0] == "path") {
                if (holder is VideoHolder) {
                    val item: Any? = items[position]
                    var path: String? = null
                    // The trimmed file takes precedence over the original path.
                    if (isDataOperateMode && item is VideoMediaItem) {
                        path = if ((item as MediaItem).trimPath != null) (item as MediaItem).trimPath
                        else (item as MediaItem).path
                    } else if (item is MediaEntity) {
                        path = if (item.trimPath != null) item.trimPath
                        else item.path
                    }
                    path?.let {
                        holder.controller?.setPath(it)
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View type 1 gets a full-size TouchImageView; every other type gets the embedded
            // video player layout.
            val holder: RecyclerView.ViewHolder = if (viewType == 1) {
                val touchImageView: TouchImageView =
                    TouchImageView(this@PreviewPhotoActivity)
                touchImageView.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                PhotoHolder(touchImageView)
            } else {
                val holder1  = VideoHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.select_single_media_embedded_video_player,
                        parent,
                        false
                    ) as FrameLayout
                )
                // Each video holder gets its own player bound to its view; onPageSelected releases
                // it and prepares and starts it again.
                holder1.controller =
                    VideoPlayerHelper(
                        holder1.itemView,
                        this@PreviewPhotoActivity,
                        false
                    )
                holder1
            }
            // Counted so onBindViewHolder can limit selectedPositions.
            ++createdCount
            return holder
        }

        /**
         * Records whether the page is on the list, then loads the photo or sets the video path.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
             if (this@PreviewPhotoActivity.isDestroyed) return
            val item: Any? = items[position]
            var path: String? = null
            // Data-operate mode stores the page index while its flag is set; other modes look up
            // the entity in the window and store it relative to originSize.
            val pos: Int =
                if (isDataOperateMode) {
                    if (selectedFlags!![position]) position else -1
                } else {
                    val entity: MediaEntity? =
                        if (item is MediaEntity) item else (item as OnlineMaterial).findMediaEntity
                    val index: Int = MediaDataRepository.getInstance()
                        .indexOfMediaEntity(originSize, entity, endSize)
                    if (index > -1) index - originSize else -1
                }
            selectedPositions[position] = pos
            // keep only the positions of the currently created holders
            if (selectedPositions.size == createdCount + 1) {
                // Example: createdCount 3 and keys 2 to 4; binding 5 evicts 2, while binding 1
                // evicts 4, the key on the far side from the new position.
                val firstKey: Int = selectedPositions.firstKey()
                if (position > firstKey) {
                    selectedPositions.remove(firstKey)
                } else {
                    selectedPositions.remove(selectedPositions.lastKey())
                }
            }
            if (holder is PhotoHolder) {
                Analytics.ensureInitialized()
                // Picker mode falls back to the default photo bitmap, and a type extra to the
                // editor's error image.
                val error: Any =
                    if (typeValue == null) BitmapDrawable(PhotoMediaItem.getDefaultBitmap()) else EditorConfigProvider.getErrorImage(
                        true, true, false
                    )
                // Memory and disk caches are skipped, so each bind decodes the file again,
                // including one rewritten at the same path.
                Glide.with(this@PreviewPhotoActivity)
                    .load(
                        if (isDataOperateMode) (item as MediaItem).path else if (item is MediaEntity) if (item.path != null) item.path else (item as OnlineMaterial).localPath else (item as OnlineMaterial).localPath
                    )
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(error)
                    .into(holder.itemView as AppCompatImageView)
            } else {
                // Video pages get the trimmed path when one exists.
                if (isDataOperateMode) {
                    val entity: VideoMediaItem = items[position] as VideoMediaItem
                    path = if (entity.trimPath != null) entity.trimPath else entity.path
                } else if (item is MediaEntity) {
                    path = if (item.trimPath != null) item.trimPath else item.path
                }
                // OnlineMaterial pages outside data-operate mode get no path here.
                if (path != null) (holder as VideoHolder).controller?.setPath(path)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class PhotoHolder(itemView: AppCompatImageView) : RecyclerView.ViewHolder(itemView) {
            val imageTarget: DownloadProgressListener by lazy {
                PhotoLoadListener(this@PreviewPhotoActivity, this, itemView)
            }
        }

        inner class VideoHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(
            itemView
        ), View.OnClickListener {
            /**
             * Assigned in onCreateViewHolder right after the holder is built.
             */
            var controller: VideoPlayerHelper? = null
            /**
             * onPageSelected hides this when leaving an online material page.
             */
            val progressIndicator: LinearLayout = itemView.findViewById(R.id.progress_indicator)
            val helper: DownloadProgressListener by lazy {
                VideoLoadListener(
                    this,
                    this@PreviewPhotoActivity,
                    this@MediaViewHolder
                )
            }

            init {
                // A tap on the video surface shows or hides the player controls.
                itemView.findViewById<View>(R.id.surface_layout).setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Rapid repeated taps are ignored.
                if (AndroidUtil2.isFastClick()) return
                val controller = this.controller
                controller?.also {
                    if (it.mediaController.isHidden()) {
                        it.mediaController.show()
                    } else {
                        it.mediaController.hide()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra keys read in handleIntent.
         */
        val INDEX_KEY: String = "index"
        val ORIGIN_SIZE_KEY: String = "originSize"
        val END_SIZE_KEY: String = "endSize"
        val DATA_OPERATE_KEY: String = "dataOperate"
        val EDIT_MODE_KEY: String = "editMode"

        /**
         * Read access to the private window sizes of a running preview.
         */
        fun getOriginSizeOf(activity: PreviewPhotoActivity): Int = activity.originSize
        fun getEndSizeOf(activity: PreviewPhotoActivity): Int = activity.endSize

        /**
         * Starts without a type extra or a photo cap, so maxCount stays 200.
         */
        fun startWithMode(
            context: Context,
            originSize: Int,
            endSize: Int,
            startIndex: Int,
            mode: String,
            dataOperate: Boolean,
        ) {
            startInternal(
                context, originSize, endSize, startIndex,
                mode, dataOperate, null
            )
        }

        /**
         * Picker preview with no trailing entries and data-operate mode off.
         */
        fun startForEdit(
            context: Context, originSize: Int, startIndex: Int, mode: String
        ) {
            startWithMode(context, originSize, 0, startIndex, mode, false)
        }

        fun start(
            context: Context, originSize: Int, endSize: Int, startIndex: Int,
            mode: String,
        ) {
            startWithMode(
                context,
                originSize,
                endSize,
                startIndex,
                mode,
                false
            )
        }
        /**
         * usePendingFlow becomes the data-operate flag, with no trailing entries.
         */
        fun startForTrim(
            context: Context,
            originSize: Int,
            startIndex: Int,
            mode: String,
            usePendingFlow: Boolean
        ) {
            startInternal(
                context, originSize, 0, startIndex,
                mode, usePendingFlow, null
            )
        }


        /**
         * Builds the intent for every start variant.
         */
        fun startInternal(
            context: Context, originSize: Int, endSize: Int, startIndex: Int,
            mode: String, usePendingFlow: Boolean, maxPhotoCount: Int?, typeValue: String? = null,
        ) {
            val intent = Intent().apply {
                setClass(context, PreviewPhotoActivity::class.java)
                putExtra(INDEX_KEY, startIndex)
                putExtra(EDIT_MODE_KEY, mode)
                putExtra(DATA_OPERATE_KEY, usePendingFlow)
                putExtra(ORIGIN_SIZE_KEY, originSize)
                putExtra(END_SIZE_KEY, endSize)
                // The type and edit_photo extras are added only when a value is given, so
                // handleIntent sees them as absent otherwise.
                typeValue?.let {
                    putExtra("type", it)
                }
                maxPhotoCount?.let {
                    putExtra("edit_photo", it)
                }
            }
            if (context is AppCompatActivity) {
                // An AppCompatActivity caller gets the result, such as RESULT_OK after a trim,
                // under request code 17; other contexts just start the activity.
                context.startActivityForResult(intent, 17)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
