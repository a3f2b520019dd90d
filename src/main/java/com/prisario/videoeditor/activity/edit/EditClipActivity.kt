/*
 * Runs the clip editor for a project: a preview of the whole media list, a four-column grid of
 * clip thumbnails that ends with an add tile, and a horizontal row of tools chosen by whether the
 * selected clip is a video or a photo. Every tool edits the MediaItem list taken from
 * MediaDataRepository (operateItems) at the position held in currentIndex, which is kept in step
 * with the adapter's selection and the preview's current clip. A copy taken at load
 * (originalItems) is handed back to the repository through overideData when the user discards, or
 * leaves without changes. Sub-screens are started with request codes 8, 14, 21 and 22 or with
 * registered launchers, and their results are written into the selected item before the preview is
 * refreshed. onBeforeInit reads the lateinit operateItems, so handleIntent or onProjectRestored
 * must call loadOperateData first, and the tool row is built only once the preview reports it is
 * prepared.
 */
package com.prisario.videoeditor.activity.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import export.ExportGuardHolder
import app.global.ThemeManager
import media.view.Analytics
import media.view.BitmapLoader
import media.view.CollectionUtils
import media.view.MediaViewUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaCodecConfig
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.activity.CropPhotoActivity
import com.prisario.videoeditor.activity.CropVideoActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.activity.VideoReverseActivity
import com.prisario.videoeditor.adapter.ClipEditAdapter
import com.prisario.videoeditor.adapter.ClipEditIconAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityEditclipLayoutBinding
import com.prisario.videoeditor.entity.EditItem
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.popupwindow.DurationPopup
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.BottomSheetHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.getClassSimpleName
import com.prisario.videoeditor.view.ClipProgressDialog
import com.prisario.videoeditor.view.VideoTrimView
import com.prisario.videoeditor.view.recyclerview.ItemDragHelperCallback
import com.prisario.videoeditor.view.seekbar.MySeekbar
import com.prisario.videoeditor.view.seekbar.arrowbar.IndicatorSeekBar
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel
import j5.AFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaConstants
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import java.util.Arrays
import java.util.UUID

/**
 * Receives the preview's playback callbacks (prepared, progress, clip change, finish) and clicks
 * for the play button, the video area and the add-clip popup rows.
 */
class EditClipActivity : ViewBindingActivity<ActivityEditclipLayoutBinding>(),
    MediaPreviewView.MediaPreviewCallback, View.OnClickListener, MediaPreviewView.MediaPreviewChangeCallback {
    // ---- Core edit state ----
    var bottomSheetHelper: BottomSheetHelper<LinearLayout>? = null
        private set

    private var clipAdapter: ClipEditAdapter? = null
    /**
     * Written only while handling request 21. It ends up true when the clip that was selected
     * before the picker no longer appears in the reloaded list.
     */
    private var itemRemoved = false
    /**
     * The live list from MediaDataRepository.getDataOperate(). It is fetched again after each
     * repository operation that may reorder or rebuild the list (drag, add, replace, blank item),
     * so it doesn't go stale.
     */
    private lateinit var operateItems: MutableList<MediaItem>
    /**
     * Index of the selected clip in operateItems. The adapter holds one extra trailing add tile,
     * so valid values run from 0 to operateItems.size - 1, and several handlers clamp it back into
     * that range.
     */
    private var currentIndex = 0
    /**
     * Comes from the "mediaConfig" intent extra or the "key_media_config" saved-state entry.
     * loadOperateData dereferences it with !!, so one of the two must supply it.
     */
    private var mediaConfig: MediaConfig? = null

    // ---- Edit icon list ----
    private var editItems: ArrayList<EditItem>? = null
    private var iconAdapter: ClipEditIconAdapter? = null

    // ---- Trim ----
    private var trimStart = 0
    private var trimEnd = 0

    /**
     * True while the zoom overlay (photoView over the preview) is active. Clip selection, seeking,
     * playing, tools and leaving all apply the pending zoom through updateClipMedia before doing
     * anything else.
     */
    private var zooming = false
    private val taskHolder = MediaViewUtil()

    // ---- Temporary & original files ----
    private var tempFilePaths: MutableList<String>? = null
    /**
     * Snapshot from getDataOperateCopy taken at load. Discarding restores it, and applyCropResult
     * checks it before deleting an old crop file.
     */
    private var originalItems: ArrayList<MediaItem> = ArrayList()
    /**
     * Set by every editing action. onBackPressed uses it to choose between the save/discard dialog
     * and a plain exit.
     */
    private var hasChanges = false

    // ---- Speed / Split popups ----
    private var speedPopup: ClipProgressDialog? = null
    private var speedSeekBar: IndicatorSeekBar? = null
    /**
     * Unlike the speed popup, this one is rebuilt on every showSplitPopup call, so it always shows
     * the current clip's thumbnails and range.
     */
    private var splitPopup: ClipProgressDialog? = null

    fun getClipAdapter(): ClipEditAdapter? = clipAdapter

    fun getOperateItems(): MutableList<MediaItem> = operateItems

    fun getCurrentIndex(): Int = currentIndex

    fun getSplitPopup(): ClipProgressDialog? = splitPopup
    private var splitView: VideoTrimView? = null

    private var addClipPopup: ClipProgressDialog? = null
    val viewModel: VideoTrimDetailsViewModel by viewModels()
    private var saveDraftDialog: AlertDialog? = null
    override fun createBinding() = ActivityEditclipLayoutBinding.inflate(layoutInflater)

    override fun shouldSaveDataOnSave(): Boolean {
        return true
    }

    /**
     * Handles the add-clip popup rows, taps on the video area and the play button. Both popup rows
     * dismiss the popup before starting the picker.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_gallery -> {
                val intent = Intent(this, SelectClipActivity::class.java)
                intent.putExtra("add_clip", true)
                intent.putExtra("show_origin_item", false)
                addClipPopup!!.dismiss()
                // The result for request 21 is handled in onActivityResult, which reloads the
                // whole list from the repository.
                startActivityForResult(intent, 21)
            }

            R.id.ll_blank -> {
                val blankIntent = Intent(this, AddBlankActivity::class.java)
                addClipPopup!!.dismiss()
                // Request 22 returns a blank entity that onActivityResult appends through the
                // repository.
                startActivityForResult(blankIntent, 22)
            }

            // Tapping the video only pauses. Playback resumes only through the play button.
            R.id.fl_video ->
            if (binding.previewView.isPlaying()) {
                binding.previewView.pause()
                binding.previewPlay.visibility = View.VISIBLE
            }

            R.id.preview_play -> {
                // A pending zoom is committed with isEdted true, which also refreshes the preview,
                // before playback resumes, so playback shows the new framing.
                if (zooming) {
                    updateClipMedia(true, currentIndex, null)
                    setZoomSelected(false)
                    binding.zoomLayout.visibility = View.INVISIBLE
                }
                binding.previewView.play()
                binding.previewPlay.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Inflates and shows a new popup on each call. Its two rows route back to onClick, which
     * dismisses it and starts the picker or the blank-clip screen.
     */
    private fun showAddClipPopup() {
        val popupView = layoutInflater.inflate(R.layout.add_clip_popwindow_layout, null)
        val ll_gallery = popupView.findViewById<LinearLayout>(R.id.ll_gallery)
        val ll_blank = popupView.findViewById<LinearLayout>(R.id.ll_blank)
        addClipPopup =
            ClipProgressDialog.PopupWindowBuilder(this).setView(popupView).setFocusable(MediaCodecConfig.isFocusable())
                .setBgAlpha(0.5f)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.my_popwindow).create()
        // Anchored to the bottom of the root layout and offset by the status bar height.
        addClipPopup?.showAtLocation(
            binding.rootLayout,
            Gravity.BOTTOM, 0,
            -ScreenUtil.getStatusBarHeight(this)
        )
        ll_gallery.setOnClickListener(this)
        ll_blank.setOnClickListener(this)
    }

    /**
     * With no edits, the original snapshot is written back to the repository before the default
     * back handling closes the screen. With edits, the user chooses in the draft dialog.
     */
    override fun onBackPressed() {
        MediaDataRepository.checkDeleteVideoIsExtracting(originalItems)
        if (hasChanges) {
            showSaveDraftDialog()
        } else {
            MediaDataRepository.overideData(originalItems)
            super.onBackPressed()
        }
    }

    /**
     * Dismisses any open dialog and popups and releases the preview and the task holder when the
     * activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (saveDraftDialog != null && saveDraftDialog!!.isShowing) {
            saveDraftDialog!!.dismiss()
        }
        if (binding != null) {
            binding.previewView.release()
        }
        clipAdapter?.clearSelection()
        if (speedPopup != null && speedPopup!!.getPopupWindow().isShowing) {
            speedPopup!!.dismiss()
        }
        if (splitPopup != null && splitPopup!!.getPopupWindow().isShowing) {
            splitPopup!!.dismiss()
        }
        speedSeekBar?.hideIndicator()
        taskHolder.release()
    }

    override fun onPreviewReset() {}

    /**
     * Four columns. selectClipAt relies on this count when it decides whether to scroll.
     */
    private lateinit var gridLayoutManager: GridLayoutManager
    private var reverseLauncher: ActivityResultLauncher<Intent>? = null
    private var selectPhotoLauncher: ActivityResultLauncher<Intent>? = null
    private var cropVideoLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.subtitle_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every menu item saves and closes: a pending zoom is applied, temp files are cleaned against
     * the kept list, and the activity finishes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (zooming) {
            updateClipMedia(false, currentIndex, null)
        }
        MediaDataRepository.checkDeleteVideoIsExtracting(originalItems)
        cleanupTempFiles(true)
        finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Marks the clip at currentIndex as selected before the adapter is created, then attaches
     * drag-to-reorder and the delete and select listeners. onBeforeInit calls it after
     * operateItems has been loaded.
     */
    private fun setupClipList() {
        gridLayoutManager = GridLayoutManager(this, 4)
        binding.recyclerClip.layoutManager = gridLayoutManager
        operateItems[currentIndex].isSelected = true
        clipAdapter = ClipEditAdapter(applicationContext, operateItems)
        clipAdapter!!.setSelectedPosition(currentIndex)
        // the trailing "add" item can't be dragged
        val itemDragHelperCallback = ItemDragHelperCallback { position -> isNotLastPosition(position) }
        itemDragHelperCallback.setDragEnabled(true)
        ItemTouchHelper(itemDragHelperCallback).attachToRecyclerView(binding.recyclerClip)
        clipAdapter!!.setClipListener(object : ClipEditAdapter.ClipActionListener {
            // Despite its name, this callback deletes the clip at position. It refuses when
            // itemCount is below 3, meaning one real clip plus the add tile, so at least one clip
            // always remains.
            override fun onClipClick(
                mediaItem: MediaItem,
                view: View,
                position: Int
            ) {
                if (AndroidUtil2.isFastClick()) return
                if (clipAdapter!!.itemCount < 3) {
                    ToastUtils.show(
                        this@EditClipActivity,
                        this@EditClipActivity.resources.getString(R.string.save_at_least_one_clip)
                    )
                    return
                }
                if (currentIndex == position && zooming) {
                    setZoomSelected(false)
                    binding.zoomLayout.visibility = View.INVISIBLE
                }
                // When the deleted clip is the selected one, selection moves to a neighbour: the
                // next clip when deleting index 0, otherwise the previous one. In both cases
                // setSelectedPosition gets the neighbour's index as it will be after removal (0 or
                // position - 1).
                if (mediaItem.isSelected) {
                    if (position == 0) {
                        clipAdapter!!.setItemSelected(clipAdapter!!
                            .getItems()[position + 1], true)
                        setRefreshEditMode(clipAdapter!!.getItems()[position + 1].isVideo)
                        clipAdapter!!.setSelectedPosition(position)
                        currentIndex = position + 1
                    } else {
                        clipAdapter!!.setItemSelected(clipAdapter!!
                            .getItems()[position - 1], true)
                        setRefreshEditMode(clipAdapter!!.getItems()[position - 1].isVideo)
                        clipAdapter!!.setSelectedPosition(position - 1)
                        currentIndex = position - 1
                    }
                    clipAdapter!!.getItems()[currentIndex].isSelected = true
                }
                // currentIndex is read back from the adapter. If an unselected clip before the
                // selection is deleted, the index shifts down by one. Example: clips A B C D with
                // C selected at 2; deleting A at 0 gives 2 > 0, so currentIndex becomes 1, C's new
                // index.
                currentIndex = clipAdapter!!.getSelectedPosition()
                if (!mediaItem.isSelected && currentIndex > position) {
                    currentIndex -= 1
                }
                hasChanges = true
                clipAdapter!!.removeItem(view, position)
                updateClipCount(clipAdapter!!.itemCount)
                // Stops before the repository removal and the preview update when position falls
                // outside operateItems.
                if (position >= operateItems.size
                ) return
                MediaDataRepository.remove(position)
                // Clamps the cursor after the removal, for example when the last clip was selected
                // and removed.
                if (currentIndex > operateItems.size - 1) currentIndex =
                    operateItems.size - 1
                DebugLog.debug(
                    getClassSimpleName(this),
                    "reove-mMediaPosition===$currentIndex"
                )
                // The preview gets the shortened list. notifyPreviewRefresh pauses it at the
                // selected clip, and the seekbar total is recalculated.
                binding.previewView.updateMediaList(operateItems)
                notifyPreviewRefresh()
                binding.mySeekbar.setTime(binding.previewView.calculateDuration())
            }

            // The last adapter position is the add tile, which opens the add popup instead of
            // selecting. Otherwise a pending zoom on the previous clip is applied, then the cursor
            // moves and the tool row switches to the new clip's type.
            override fun onClipSelected(mediaItem: MediaItem, position: Int) {
                DebugLog.info(
                    getClassSimpleName(this),
                    "mClipEditAdapter-onClipItemClick:position$position"
                )
                if (position == clipAdapter!!.itemCount - 1) {
                    onAddClipClick()
                    if (bottomSheetHelper!!.behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetHelper!!.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                    return
                }
                if (position >= operateItems.size) return
                if (zooming) {
                    setZoomSelected(false)
                    updateClipMedia(false, currentIndex, null)
                    binding.zoomLayout.visibility = View.INVISIBLE
                }
                currentIndex = position
                setRefreshEditMode(mediaItem.isVideo)
                // Every row is refreshed with the "select" payload so that old and new selection
                // marks both update.
                clipAdapter!!.notifyItemRangeChanged(
                    0,
                    clipAdapter!!.itemCount,
                    "select"
                )
                notifyPreviewRefresh()
            }

            override fun onDragStarted() {}
        })
        clipAdapter!!.setDragListener(object : ClipEditAdapter.ClipDragListener {
            // Pauses playback during a reorder, fetches the list again from the repository, and
            // takes currentIndex from the adapter's selected index so the cursor follows the
            // selected clip to its new slot.
            override fun onClipMoved(fromPos: Int, toPos: Int) {
                binding.previewView.pause()
                binding.previewPlay.visibility = View.VISIBLE
                hasChanges = true
                operateItems = MediaDataRepository.getDataOperate()!!
                currentIndex = clipAdapter!!.getSelectedIndex()
            }

            // After an edit the row refresh is posted through the recycler 100 ms later. Otherwise
            // it runs at once.
            override fun onClipDragFinished(isEdited: Boolean) {
                if (isEdited) {
                    binding.recyclerClip.postDelayed({
                        clipAdapter!!.notifyItemRangeChanged(0, clipAdapter!!.itemCount, "select")
                    }, 100)
                } else {
                    clipAdapter!!.notifyItemRangeChanged(
                        0,
                        clipAdapter!!.itemCount,
                        "select"
                    )
                }
            }
        })
        binding.recyclerClip.adapter = clipAdapter
    }

    /**
     * Blocks dragging of the trailing add tile and of negative positions. Example: 3 clips plus
     * the tile give 4 items, so positions 0 to 2 can move and 3 cannot.
     */
    private fun isNotLastPosition(position: Int): Boolean {
        return position >= 0 && position != clipAdapter!!.getItems().size - 1
    }

    /**
     * Builds the tool row for the selected clip's type and attaches it to the horizontal recycler.
     * onPreviewPrepared calls it on the UI thread. It also shows the initial clip count.
     */
    private fun buildEditItems() {
        editItems = ArrayList()
        if (clipAdapter!!.getItems().isNotEmpty()) {
            prepareEditItems(operateItems[currentIndex].isVideo)
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        iconAdapter = ClipEditIconAdapter(applicationContext, editItems)
        binding.recyclerEdit.layoutManager = layoutManager
        binding.recyclerEdit.adapter = iconAdapter
        iconAdapter!!.setListener { position -> onEditIconClick(position) }
        updateClipCount(clipAdapter!!.itemCount)
        iconAdapter!!.notifyDataSetChanged()
    }

    /**
     * Highlights or clears the zoom tool entry, found by its drawable id, and sets the zooming
     * flag. If the current row has no zoom entry, only the flag changes.
     */
    private fun setZoomSelected(isZoomSelected: Boolean) {
        var i = 0
        val n = editItems!!.size
        while (i < n) {
            val editItem = editItems!![i]
            if (editItem.drawable == R.drawable.vector_zoom_selector) {
                editItem.isSelected = isZoomSelected
                break
            }
            i++
        }
        iconAdapter!!.notifyDataSetChanged()
        zooming = isZoomSelected
    }

    /**
     * Duplicates the selected clip. ThemeManager first checks the repository's photo and video
     * counts against its limit for the clip's type.
     */
    private fun copyCurrentClip() {
        hasChanges = true
        val isPhoto = operateItems[currentIndex].isImage
        val themeManager = ThemeManager.getInstance(application)
        if (themeManager.isOverLimit(
                isPhoto, MediaDataRepository.getPhotoCount(), MediaDataRepository.getVideoCount()
            )
        ) {
            if (isPhoto) {
                ToastUtils.show(
                    this,
                    this.resources.getString(R.string.not_add_more_photo)
                )
            } else {
                ToastUtils.show(
                    this,
                    this.resources.getString(R.string.not_add_more_video)
                )
            }
            return
        }
        var photoCount = 0
        for (item in operateItems) {
            if (item.isImage) {
                photoCount++
            }
        }
        // Reaching exactly 60 photos only shows a memory warning. The copy still goes ahead.
        if (isPhoto && photoCount == 60) {
            ToastUtils.show(
                this, this.resources.getString(R.string.out_of_memory)
            )
        }

        DebugLog.debug("iaPosition", "positon===$currentIndex")
        // The repository makes the copy. A null result ends the action with the list unchanged.
        // insertDuplicateClip then reloads the adapter from the repository and selects the entry
        // after the source.
        val copiedItem = MediaDataRepository.copyMediaItem(currentIndex)
        if (CollectionUtils.isNull(copiedItem)) return
        insertDuplicateClip(currentIndex)
        binding.previewView.updateMediaList(MediaDataRepository.getDataOperate())
        // For a video copy the preview seeks to currentIndex, which insertDuplicateClip has
        // already moved to the copy.
        if (copiedItem!!.mediaType === MediaType.VIDEO) {
            binding.previewView.seekToIndex(currentIndex)
        }
        binding.mySeekbar.setTotalTime(binding.previewView.totalTime)
    }

    /**
     * Mirrors the selected clip in the preview and hides any zoom overlay.
     */
    private fun mirrorCurrentClip() {
        binding.zoomLayout.visibility = View.INVISIBLE
        hasChanges = true
        binding.previewView.mirror()
    }

    /**
     * Passes the clip's equalId under VideoReverseActivity.pathExtraKey. The result arrives
     * through reverseLauncher in onReverseResult.
     */
    private fun openReverseActivity() {
        val intent = Intent(this, VideoReverseActivity::class.java)
        intent.putExtra(VideoReverseActivity.pathExtraKey, operateItems[currentIndex].equalId)
        reverseLauncher!!.launch(intent)
    }

    /**
     * Opens the photo picker in "select" mode. onEntitySelected swaps the chosen entity in at
     * currentIndex.
     */
    private fun replaceCurrentMedia() {
        val intent = Intent(this, SelectPhotoActivity::class.java)
        intent.putExtra("mode", "select")
        selectPhotoLauncher!!.launch(intent)
    }

    /**
     * Refills editItems from the video or photo resource arrays. Titles and icon names are
     * parallel arrays indexed together, and each icon name is resolved to a drawable id through
     * getIdentifier. It does nothing until buildEditItems has created the list.
     */
    private fun prepareEditItems(isVideo: Boolean) {
        if (editItems == null) return
        val title: Array<String>
        val icon: Array<String>
        if (isVideo) {
            title = resources.getStringArray(R.array.video_clip_editt_title)
            icon = resources.getStringArray(R.array.video_clip_edit_icon)
        } else {
            title = resources.getStringArray(R.array.img_clip_edit_title)
            icon = resources.getStringArray(R.array.img_clip_edit_icon)
        }
        if (!editItems!!.isEmpty()) {
            editItems!!.clear()
        }
        // Entry 0 is kept for videos and, for photos, only when the preview reports full
        // resolution. Example: a five-entry photo array on a preview that isn't full resolution
        // gives four tools.
        for (i in title.indices) {
            if (i != 0 || isVideo || binding.previewView.isFullResolution()) {
                val drawableResId = resources.getIdentifier(icon[i], "drawable", packageName)
                val editItem = EditItem(title[i], drawableResId)
                editItems!!.add(editItem)
            }
        }
    }

    /**
     * While dragging, the preview shows the frame at the thumb position. On release, zoom mode
     * only pauses, while normal mode seeks there and resumes. Either way the clip under the thumb
     * becomes selected.
     */
    private fun setupSeekbar() {
        binding.mySeekbar.setOnProgressListener(object : MySeekbar.OnProgressListener {
            override fun onStartTrackingTouch() {}
            override fun onProgress(progress: Long) {
                DebugLog.info(
                    getClassSimpleName(this),
                    "binding.mySeekbar->onProgress:$progress"
                )
                binding.previewView.previewAt(progress.toInt())
            }

            override fun onStopTrackingTouch(progress: Long) {
                if (zooming) {
                    if (binding.previewView.isPlaying()) {
                        binding.previewView.pause()
                        binding.previewPlay.visibility = View.VISIBLE
                    }
                } else {
                    DebugLog.info(
                        getClassSimpleName(this),
                        "binding.mySeekbar->onStopTrackingTouch:$progress"
                    )
                    binding.previewView.seekTo(progress.toInt())
                    binding.previewView.resume()
                    binding.previewPlay.visibility = View.INVISIBLE
                }
                seekToProgress(progress.toInt())
            }
        })
    }

    /**
     * Clips shorter than 1000 ms are refused. The range sent to the trim screen defaults to the
     * whole source (0 to videoOriginDuration) and is replaced by the saved cut interval when one
     * exists. The result comes back as request 8.
     */
    private fun openTrimActivity() {
        val item = operateItems[currentIndex]
        if (item.duration < 1 * 1000) {
            ToastUtils.show(this, resources.getString(R.string.duration_too_short))
            return
        }
        trimStart = 0
        trimEnd = operateItems[currentIndex].videoOriginDuration.toInt()
        val interval = operateItems[currentIndex].videoCutInterval
        if (interval != null) {
            trimStart = operateItems[currentIndex].videoCutInterval.startDuration
            trimEnd = operateItems[currentIndex].videoCutInterval.endDuration
        }
        val intent = Intent(this, EditClipTrimActivity::class.java)
        intent.putExtra(
            "edit_clip_video_trim_path_id",
            operateItems[currentIndex].equalId
        )
        intent.putExtra("edit_clip_video_trim_start", trimStart)
        intent.putExtra("edit_clip_video_trim_end", trimEnd)
        startActivityForResult(intent, 8)
    }

    /**
     * OK stores the seekbar's speed on the clip, applies it to the preview, and recalculates the
     * timeline, since a speed change alters the clip's length on the timeline.
     */
    private fun showSpeedPopup() {
        if (speedPopup == null) {
            val view = layoutInflater.inflate(R.layout.video_speed_popwindow_layout, null)
            speedSeekBar = view.findViewById(R.id.sb_speed)
            view.findViewById<View>(R.id.tv_ok).setOnClickListener { v: View? ->
                speedPopup!!.dismiss()
                hasChanges = true
                operateItems[currentIndex].speed = speedSeekBar!!.videoSpeedProgress
                binding.previewView.setVideoSpeed(operateItems[currentIndex].speed)
                refreshCurrentClip()
            }
            speedPopup = ClipProgressDialog.PopupWindowBuilder(this).setView(view)
                .setFocusable(MediaCodecConfig.isFocusable()).setBgAlpha(0.5f).setOutsideTouchable(false)
                .setOnDismissListener { speedSeekBar?.hideIndicator() }
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.my_popwindow).create()
        }
        // The seekbar is reset to the selected clip's speed on every show, because the popup is
        // shared across clips.
        speedSeekBar!!.setVideoSpeedProgress(operateItems[currentIndex].speed)
        speedSeekBar!!.showIndicator()
        speedPopup!!.showAtLocation(binding.rootLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Checks the preview's current clip: under 2000 ms it can't be split. At 40 or more video
     * clips it is refused, because a split adds one more video.
     */
    private fun showSplitPopup() {
        val mediaItem = binding.previewView.currentMediaItem
        if (mediaItem!!.duration < 2000L) {
            ToastUtils.show(this, this.getString(R.string.cut_video_min_time))
            return
        }
        var videoCount = 0
        for (item in operateItems) {
            if (item.isVideo) {
                videoCount += 1
            }
        }
        if (videoCount >= 40) {
            ToastUtils.show(
                this, this.resources.getString(R.string.not_add_more_video)
            )
            return
        }
        val view = layoutInflater.inflate(R.layout.video_split_popwindow_layout, null)
        splitView = view.findViewById(R.id.split_view)
        splitView?.setMode(2)
        splitView?.setOnSeekToProgressListener(object : VideoTrimView.OnSeekToProgressListener {
            override fun onProgressScrollStart() {}
            override fun onRightHandleMoved(rightProgress: Long) {}
            override fun onLeftHandleMoved(leftProgress: Long) {}
            override fun onTouchDown(leftprogress: Long) {}
            // Dragging or seeking in the split view moves the preview within the current clip. A
            // progress of 0 is ignored.
            override fun onTouchUp(leftprogress: Long, isLeft: Boolean) {
                if (leftprogress != 0L) {
                    binding.previewView.seekTo(currentIndex, leftprogress.toInt())
                }
            }

            override fun onSeekTo(progress: Long) {
                if (progress != 0L) {
                    binding.previewView.seekTo(currentIndex, progress.toInt())
                }
            }
        })
        // Both halves must be at least 2000 ms. Example: a 5000 ms clip split at 1500 is refused
        // (first half too short), while a split at 2500 gives 2500 + 2500 and is accepted.
        view.findViewById<View>(R.id.tv_ok).setOnClickListener { v: View? ->
            if (splitView!!.minRange >= 2 * 1000 && operateItems[currentIndex].duration - splitView!!.minRange >= 2 * 1000) {
                hasChanges = true
                showLoading("")
                splitClipAt(splitView!!.minRange)
            } else {
                ToastUtils.show(
                    this,
                    this.getString(R.string.cut_video_min_time)
                )
            }
        }
        splitPopup =
            ClipProgressDialog.PopupWindowBuilder(this).setView(view).setFocusable(MediaCodecConfig.isFocusable())
                .setBgAlpha(0.5f).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.my_popwindow).create()
        // Thumbnails for the single current clip are loaded through the view model and observed
        // into the split view, whose range runs from 0 to the clip's duration.
        viewModel.loadBitmaps(
            Arrays.asList(binding.previewView.currentMediaItem), binding.previewView.totalTime
        )
        splitView?.let {
            it.thumbnails.observe(this, viewModel.bitmaps)
            it.setTimeRange(0, binding.previewView.currentMediaItem!!.duration)
        }
        splitPopup?.showAtLocation(binding.rootLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Enters zoom mode: playback pauses, the zoom tool is highlighted, and the overlay photoView
     * shows a still of the clip that the user can pan and scale. Photos show at once. Videos wait
     * for the next rendered frame.
     */
    private fun enterZoomMode(position: Int) {
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
            binding.previewPlay.visibility = View.VISIBLE
        }
        hasChanges = true
        zooming = true
        setZoomSelected(true)
        ToastUtils.show(this, resources.getString(R.string.clip_zoom))
        if (operateItems[position].mediaType === MediaType.PHOTO) {
            // At full resolution the photo is decoded again from its path within the configured
            // maximum size. Otherwise the item's cached bitmap is used.
            var bitmap =
                if (binding.previewView.isFullResolution()) {
                    BitmapLoader.decodeBitmap(
                        operateItems[position].path,
                        operateItems[position].rotation,
                        AppConfig.bitmapMaxWidth,
                        AppConfig.bitmapMaxHeight
                    )
                } else {
                    operateItems[position].bitmap
                }
            // Evaluates to the stored matrix angle, or 0 when the clip has no matrix.
            val angle =
                if (operateItems[currentIndex].mediaMatrix != null) if (operateItems[currentIndex].mediaMatrix.angle != 0) operateItems[currentIndex].mediaMatrix.angle else 0 else 0
            if (angle != 0) bitmap = BitmapLoader.rotateBitmap(bitmap, angle)
            binding.photoView.setImageBitmap(bitmap)
            // Restores any pan and zoom saved earlier in matrixValue, so reopening zoom starts
            // where the user left off.
            applyMatrixFromValue()
            binding.zoomLayout.visibility = View.VISIBLE
        } else {
            showLoading("")
            // The listener handles a single frame: it fills the overlay on the UI thread, sizes it
            // with applyPhotoMatrix and then unregisters itself, so later frames don't reset the
            // overlay.
            binding.previewView.setOnFrameCaptureListener(object : MediaPreviewView.FrameCaptureListener {
                override fun onFrameCaptured(bitmap: Bitmap?) {
                    dismissLoading()
                    runOnUiThread {
                        binding.zoomLayout.visibility = View.VISIBLE
                        binding.photoView.setImageBitmap(bitmap)
                        applyPhotoMatrix(bitmap)
                    }
                    binding.previewView.setOnFrameCaptureListener(null)
                }
            })
            // A paused preview renders no new frames on its own, so a render is requested to
            // produce the frame to capture.
            if (!binding.previewView.isPlaying()) {
                binding.previewView.requestRender()
            }
        }
    }

    /**
     * Photos go to the photo cropper with their path, any previous crop rectangle and rotation
     * (request 14). Videos go to the video cropper through cropVideoLauncher with the clip index.
     */
    private fun cropCurrentItem() {
        val mediaItem = operateItems[currentIndex]
        if (mediaItem is PhotoMediaItem) {
            val intent =
                Intent(this, CropPhotoActivity::class.java)
            intent.putExtra("CROP_PATH", mediaItem.path)
            if (mediaItem.cropRect != null) {
                intent.putExtra("CROP_BITMAP_SIZE", mediaItem.cropRect)
            }
            intent.putExtra("rotation", mediaItem.rotation)
            startActivityForResult(intent, 14)
        } else {
            val intent = Intent(this, CropVideoActivity::class.java)
            intent.putExtra("edit_clip_crop", true)
            intent.putExtra("edit_clip_index", currentIndex)
            cropVideoLauncher?.launch(intent)
        }
    }

    /**
     * duration comes from the duration popup and is multiplied by 1000 before storing, e.g. 2.5
     * becomes 2500. A clip with an active transition refuses values below
     * MediaConstants.MIN_TRANSITION_DURATION and leaves the clip unchanged.
     */
    private fun applyDuration(allImage: Boolean, duration: Float) {
        val mediaItem = operateItems[currentIndex]
        if (mediaItem.transitionFilter != null
        ) {
            if (mediaItem.transitionFilter.existTransition()) {
                val minDuration = MediaConstants.MIN_TRANSITION_DURATION
                if (duration < minDuration) {
                    ToastUtils.show(
                        this,
                        getString(R.string.min_transition_duration, minDuration)
                    )
                    return
                }
            }
        }
        hasChanges = true
        if (!allImage) {
            val clipItem = operateItems[currentIndex]
            clipItem.duration = (duration * 1000).toLong()
            // pagDuration may not exceed the clip's new duration. Example: pagDuration 3000 with a
            // new duration of 2000 becomes 2000.
            if (clipItem.pagDuration > clipItem.duration) {
                clipItem.pagDuration = clipItem.duration
            }
        } else {
            // For "apply to all", every clip from index 1 on is checked for an active transition
            // before any value changes, so a refusal leaves all clips untouched. Index 0 isn't
            // checked here.
            for (i in 1 until operateItems.size) {
                if (operateItems[i].transitionFilter != null) {
                    if (operateItems[i].transitionFilter.existTransition()) {
                        val minDuration = MediaConstants.MIN_TRANSITION_DURATION
                        if (duration < minDuration) {
                            ToastUtils.show(
                                this,
                                getString(R.string.min_transition_duration, minDuration)
                            )
                            return
                        }
                    }
                }
            }
            // Only non-video clips get the new duration. Videos keep the length set by their cut.
            for (i in operateItems.indices) {
                if (operateItems[i].mediaType !== MediaType.VIDEO) {
                    val clipItem = operateItems[i]
                    operateItems[i].duration = (duration * 1000).toLong()
                    if (clipItem.pagDuration > clipItem.duration) {
                        clipItem.pagDuration = clipItem.duration
                    }
                }
            }
        }
        clipAdapter!!.notifyDataSetChanged()
        binding.mySeekbar.setTime(binding.previewView.calculateDuration())
    }

    /**
     * Registered from onBeforeInit. Activity result launchers must be registered before the
     * activity reaches STARTED, so this can't be moved into later callbacks.
     */
    private fun initActivityLaunchers() {
        reverseLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onReverseResult(result) }
        selectPhotoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onEntitySelected(result) }
        cropVideoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onCropVideoResult(result) }
    }

    /**
     * The adapter count includes the add tile, so one is subtracted: itemCount 5 shows "4".
     */
    @SuppressLint("SetTextI18n")
    fun updateClipCount(count: Int) {
        binding.clipCount.text = "" + (count - 1)
    }

    /**
     * Save keeps the edited list: it applies a pending zoom, deletes temp files no kept item uses,
     * and finishes. Discard writes the original snapshot back to the repository, checks temp files
     * against those originals, and finishes with RESULT_OK.
     */
    private fun showSaveDraftDialog() {
        val view =
            layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        saveDraftDialog = DialogUtils.showViewDialog(this, view)
        val okTv = view.findViewById<TextView>(R.id.ok)
        val cancelTv = view.findViewById<TextView>(R.id.cancel)
        val messageTv = view.findViewById<TextView>(R.id.message)
        // 设置按钮和消息内容
        okTv.text = resources.getString(R.string.save)
        cancelTv.text = resources.getString(R.string.discard)
        messageTv.text = resources.getString(R.string.subActivity_dialog_message)
        okTv.setOnClickListener { v ->
            saveDraftDialog!!.dismiss()
            if (zooming) {
                updateClipMedia(false, currentIndex, null)
            }
            cleanupTempFiles(true)
            finish()
        }
        cancelTv.setOnClickListener { v ->
            saveDraftDialog!!.dismiss()
            MediaDataRepository.overideData(originalItems)
            cleanupTempFiles(false)
            setResult(RESULT_OK)
            finish()
        }
        DialogUtils.disableFocus(saveDraftDialog!!)
        saveDraftDialog!!.show()
        DialogUtils.noop(saveDraftDialog!!.window!!.decorView)
        DialogUtils.enableFocus(saveDraftDialog!!)
    }

    /**
     * Redraws the selected row and feeds the recalculated timeline length to the seekbar after a
     * change to one clip's length.
     */
    private fun refreshCurrentClip() {
        clipAdapter!!.notifyItemChanged(currentIndex)
        binding.previewView.calculateDuration()
        binding.mySeekbar.setTime(binding.previewView.calculateDuration())
    }

    private fun onAddClipClick() {
        showAddClipPopup()
    }

    /**
     * Shared by copy and split: reloads the adapter from the repository, moves selection and
     * currentIndex to position + 1, scrolls to it, and updates the clip count.
     */
    private fun insertDuplicateClip(position: Int) {
        clipAdapter!!.replaceItems(MediaDataRepository.getDataOperate(), false)
        clipAdapter!!.clearSelection()
        clipAdapter!!.getItems()[position + 1].isSelected = true
        currentIndex = position + 1
        clipAdapter!!.setSelectedPosition(currentIndex)
        binding.recyclerClip.scrollToPosition(position + 1)
        updateClipCount(clipAdapter!!.itemCount)
        clipAdapter!!.notifyDataSetChanged()
    }

    /**
     * At the end of playback the preview is rewound and paused, clip 0 is selected, and the play
     * button is shown again.
     */
    override fun onFinish() {
        binding.previewView.reset()
        binding.previewView.pause()
        runOnUiThread {
            onChange(0)
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    override fun start() {}
    /**
     * Playback position ticks are moved to the UI thread before they reach the seekbar.
     */
    override fun progress(duration: Int) {
        Analytics.track()
        runOnUiThread { updateSeekbarProgress(duration) }
    }

    override fun handleIntent(intent: Intent) {
        loadOperateData(intent, null)
    }

    /**
     * The zoom overlay is sized to the preview dimensions from AppConfig, so photoView and the
     * preview share one coordinate space for the matrix math in the zoom methods.
     */
    override fun onPreviewPrepared() {
        val params = binding.zoomLayout.layoutParams as RelativeLayout.LayoutParams
        params.width = AppConfig.previewWidth
        params.height = AppConfig.previewHeight

        notifyPreviewRefresh()
        runOnUiThread { buildEditItems() }
    }

    /**
     * The preview reports a new current clip, for example during playback. Selection and tool row
     * follow on the UI thread.
     */
    override fun onChange(index: Int) {
        runOnUiThread { selectClipAt(index) }
    }

    /**
     * Pauses and seeks the preview to the start of the selected clip. The play button change goes
     * through runOnUiThread, so this method also works when called off the main thread.
     */
    private fun notifyPreviewRefresh() {
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
        }
        binding.previewView.seekToIndex(currentIndex)
        runOnUiThread { binding.previewPlay.visibility = View.VISIBLE }
    }

    /**
     * After a restore, data is loaded from the saved bundle, and the surface-created and
     * surface-changed handlers are queued on the preview's render queue with AppConfig's surface
     * size.
     */
    override fun onProjectRestored(savedInstanceState: Bundle?) {
        loadOperateData(null, savedInstanceState)
        binding.previewView.queueEvent {
            binding.previewView.onSurfaceCreated(null, null)
            binding.previewView.onSurfaceChanged(null, AppConfig.surfaceWidth, AppConfig.surfaceHeight)
        }
    }

    /**
     * Finishes at once when the list is empty or the incoming index is past its end. Later code
     * indexes operateItems[currentIndex] without further checks.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        if (CollectionUtils.isEmpty(operateItems) || currentIndex >= operateItems.size) {
            finish()
            return
        }
        binding.mySeekbar.setTime(binding.previewView.totalTime)
        bottomSheetHelper = BottomSheetHelper(
            binding.recyclerClip, binding.clipView,
            resources.getDimension(R.dimen.dp_135).toInt(), 0.8156f, null
        )
        // The listener runs on each layout pass until applyHeightRatio reports success, then
        // removes itself.
        binding.recyclerClip.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (bottomSheetHelper!!.applyHeightRatio()) {
                        binding.recyclerClip.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
        tempFilePaths = ArrayList()
        binding.titleBar.setup(this, this.resources.getString(R.string.edit_clip), R.drawable.vector_close)
        binding.previewView.setMediaPreviewCallback(this)
        binding.previewView.setMediaPreviewChangeCallback(this)
        setupClipList()
        setupSeekbar()
        binding.previewPlay.setOnClickListener(this)
        binding.flVideo.setOnClickListener(this)
        initActivityLaunchers()
    }

    /**
     * The intent supplies the starting index, default 0. Saved state is read after the intent, so
     * its media config wins when both exist. The background info attached to the config is a copy
     * from the repository.
     */
    private fun loadOperateData(intent: Intent?, savedInstanceState: Bundle?) {
        if (intent != null) {
            currentIndex = intent.getIntExtra("edit_index", 0)
        }
        operateItems = MediaDataRepository.getDataOperate()!!
        originalItems = MediaDataRepository.getDataOperateCopy()
        if (intent != null) {
            mediaConfig = intent.getParcelableExtra("mediaConfig")
        }
        if (savedInstanceState != null) {
            mediaConfig = savedInstanceState.getParcelable("key_media_config")
        }
        mediaConfig?.setBackroundInfo(MediaDataRepository.getBackroundInfoCopy())
        binding.previewView.setDataSource(
            operateItems,
            MediaDataRepository.getAllDoodle()!!, mediaConfig!!
        )
        binding.previewView.setWidgetDataSource(MediaDataRepository.getWidgetMimaps())
    }

    /**
     * Results from screens started with startActivityForResult. Request 8 is trim, 14 is photo
     * crop, 21 is the clip picker, 22 is the blank clip.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For trim, RESULT_OK only refreshes the preview. New trim data is applied when the
            // result is RESULT_CANCELED and carries data.
            8 -> {
                if (CollectionUtils.isEmpty(operateItems)) return
                if (resultCode == RESULT_OK) {
                    binding.previewView.updateMediaList(operateItems)
                    return
                }
                if (resultCode == RESULT_CANCELED && data != null) {
                    hasChanges = true
                    trimStart = data.getIntExtra("edit_clip_video_trim_start", 0)
                    trimEnd = data.getIntExtra("edit_clip_video_trim_end", 0)
                    // The previous trim output is recorded so cleanupTempFiles can delete it on
                    // exit if no item uses it.
                    val lastPath = data.getStringExtra("edit_clip_trim_last_path")
                    if (!CollectionUtils.isEmpty(lastPath)) {
                        tempFilePaths!!.add(lastPath!!)
                    }
                    val interval = DurationInterval()
                    interval.startDuration = trimStart
                    interval.endDuration = trimEnd
                    val item = operateItems[currentIndex]
                    item.trimPath = data.getStringExtra("path")
                    item.videoCutInterval = interval
                    item.duration = data.getLongExtra("edit_clip_video_trim_duration", item.duration)
                    // Extracts audio again from the new trim file and drops any reversed copy,
                    // since both no longer match the new cut.
                    processEditedItem(item)
                    clipAdapter!!.notifyDataSetChanged()
                    MediaDataRepository.updateOriginTrimVideo(operateItems[currentIndex])
                    binding.previewView.updateMediaList(operateItems)
                    binding.previewView.refreshClip(currentIndex)
                    binding.mySeekbar.setTotalTime(binding.previewView.totalTime)
                }
            }

            // Stores the cropped file and rectangle on the photo clip. The cast relies on request
            // 14 being started only for PhotoMediaItem clips.
            14 -> {
                if (resultCode == RESULT_OK) {
                    val cropPath = data!!.getStringExtra("CROP_PATH")
                    operateItems[currentIndex].cropPath = cropPath
                    val photoItem = operateItems[currentIndex] as PhotoMediaItem
                    photoItem.cropRect = data.getParcelableExtra<Rect>("CROP_BITMAP_SIZE")
                    MediaDataRepository.cropPreTreament(currentIndex)
                    binding.previewView.seekToIndex(currentIndex)
                }
            }

            // Runs whatever the result code is: the list is fetched again from the repository,
            // because the picker may have added or removed clips.
            21 -> {
                hasChanges = true
                operateItems = MediaDataRepository.getDataOperate()!!
                if (currentIndex >= operateItems.size) {
                    currentIndex = 0
                }
                // When the list shrank, the adapter's old list (not yet replaced) shows which clip
                // was selected. If its id no longer appears, selection falls back to clip 0.
                if (clipAdapter!!.getItems().size > operateItems.size) {
                    // the selected clip may have been removed in the picker
                    itemRemoved = true
                    for (i in operateItems.indices) {
                        if (clipAdapter!!.getItems()[currentIndex].id == operateItems[i].id) {
                            itemRemoved = false
                            break
                        }
                    }
                    if (itemRemoved && operateItems.size > 0) {
                        currentIndex = 0
                        operateItems[0].isSelected = true
                    }
                }
                clipAdapter!!.replaceItems(operateItems, false)
                clipAdapter!!.clearSelection()
                clipAdapter!!.setItemSelected(operateItems[currentIndex], true)
                clipAdapter!!.notifyDataSetChanged()
                updateClipCount(clipAdapter!!.itemCount)
                setRefreshEditMode(operateItems[currentIndex].isVideo)
                binding.previewView.updateMediaList(operateItems)
                binding.previewView.updateFrame()
                // Clips added by the picker may have no audio filter yet, so each one without one
                // gets a new AFilter.
                for (item in operateItems) {
                    if (item.afilter == null) {
                        item.afilter = AFilter()
                    }
                }
                binding.mySeekbar.setTime(binding.previewView.totalTime)
            }

            // The blank clip screen reports success as RESULT_CANCELED with an "add_blank_item"
            // entity. The tool row switches to the entity's type before the asynchronous add
            // finishes.
            22 -> {
                if (resultCode != RESULT_CANCELED) return
                if (operateItems.isEmpty()) return
                hasChanges = true
                val blankEntity = data!!.getSerializableExtra("add_blank_item") as MediaEntity?
                setRefreshEditMode(!blankEntity!!.isImage)
                MediaDataRepository.addMediaItemWhole(blankEntity, true) {
                    runOnUiThread { onBlankItemAdded() }
                }
            }
        }
    }

    /**
     * Runs on the UI thread once the repository has added the blank clip. The adapter is refilled,
     * selection moves to the new last clip, and the timeline length is updated.
     */
    private fun onBlankItemAdded() {
        operateItems = MediaDataRepository.getDataOperate()!!
        clipAdapter!!.replaceItems(operateItems, true)
        updateClipCount(clipAdapter!!.itemCount)
        for (item in operateItems) {
            if (item.afilter == null) {
                item.afilter = AFilter()
            }
        }
        currentIndex = operateItems.size - 1
        binding.previewView.updateMediaList(operateItems)
        binding.mySeekbar.setTotalTime(binding.previewView.calculateDuration())
    }

    override fun onPause() {
        super<ViewBindingActivity>.onPause()
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    /**
     * Saves the media config so that onProjectRestored can rebuild the preview.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("key_media_config", mediaConfig)
    }

    /**
     * Moves selection to position and refreshes every row with the "select" payload. It scrolls
     * only when the index begins a row of the four-column grid (0, 4, 8...) and the list is idle
     * and not laying out, since scrolling during layout isn't allowed.
     */
    private fun selectClipAt(position: Int) {
        currentIndex = position
        clipAdapter!!.clearSelection()
        clipAdapter!!.getItems()[currentIndex].isSelected = true
        clipAdapter!!.setSelectedPosition(currentIndex)
        clipAdapter!!.notifyItemRangeChanged(0, clipAdapter!!.itemCount, "select")
        if (currentIndex % 4 == 0
            && !binding.recyclerClip.isComputingLayout
            && binding.recyclerClip.scrollState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            binding.recyclerClip.layoutManager!!.scrollToPosition(currentIndex)
        }
        setRefreshEditMode(clipAdapter!!.getItems()[currentIndex].isVideo)
    }

    /**
     * Splits the selected video at splitTime ms into the original item and a clone. Example: with
     * a cut starting at 1000, a duration of 6000 and a split at 2500, the original keeps
     * 1000..3500 and the clone gets 3500..7000.
     */
    private fun splitClipAt(splitTime: Long) {
        val originItem = operateItems[currentIndex] as VideoMediaItem
        Analytics.track()
        val firstPath = PathUtil.getSplitVideoPath(originItem.projectId, originItem.path)
        val copyItem = originItem.clone() as MediaItem
        val interval = DurationInterval()
        val videoCutInterval = originItem.videoCutInterval
        interval.startDuration = videoCutInterval?.startDuration ?: 0
        val splitPosition = splitTime.toInt()
        interval.endDuration = interval.startDuration + splitPosition
        originItem.videoCutInterval = interval
        // Splitting clip 0 makes the clone clip 1, so it is given the default transition.
        if (currentIndex == 0) {
            copyItem.transitionFilter = TransitionFilterFactory.create(TransitionType.defaultType())
        }
        // The clone gets a new equalId so that lookups and file sharing checks treat it as a
        // separate clip, and it starts unselected.
        copyItem.equalId = UUID.randomUUID().toString()
        copyItem.isSelected = false
        val secondPath = PathUtil.getSplitVideoPath(originItem.projectId, originItem.path)
        val secondInterval = DurationInterval()
        secondInterval.startDuration = interval.endDuration
        secondInterval.endDuration = (interval.endDuration + copyItem.duration - splitTime).toInt()
        copyItem.videoCutInterval = secondInterval
        // The split runs as codec tasks on the original's finalPath with the split point and
        // length. Items gain new files only when the tasks finish.
        val tasks = VideoEditManager.splitVideo(
            originItem.finalPath, firstPath, secondPath, splitPosition,
            originItem.duration.toInt(), originItem.width
        )
        MediaCodecManager.getInstance().addTasks(tasks, object : MediaCodecManager.OnTaskListener {
            // On failure the loading state and popup are cleared, and the original item gets back
            // its previous cut interval.
            override fun onFailed() {
                originItem.videoCutInterval = videoCutInterval
                dismissLoading()
                splitPopup!!.dismiss()
            }

            override fun finish() {
                // File bookkeeping runs off the main thread. List insertion, adapter and preview
                // updates are switched back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    // Each half points at its own output file, takes its length from its interval,
                    // and gets fresh extracted audio through processEditedItem.
                    originItem.trimPath = firstPath
                    copyItem.trimPath = secondPath
                    originItem.duration = interval.duration.toLong()
                    copyItem.duration = secondInterval.duration.toLong()
                    processEditedItem(originItem)
                    processEditedItem(copyItem)
                    withContext(Dispatchers.Main) {
                        // The clone is inserted right after the original, and insertDuplicateClip
                        // then moves selection onto it.
                        operateItems.add(currentIndex + 1, copyItem)
                        dismissLoading()
                        splitPopup?.dismiss()
                        insertDuplicateClip(currentIndex)
                        binding.previewView.updateMediaList(operateItems)
                        binding.mySeekbar.setTotalTime(binding.previewView.totalTime)
                    }
                }
            }
        })
    }

    /**
     * After a reverse, queues audio extraction from the reversed file into a new audio path in the
     * project folder. The previous audio file is then deleted unless another clip still uses it.
     */
    private fun prepareReverseAudio(mediaItem: MediaItem?) {
        if (mediaItem !is VideoMediaItem) return
        val originPath = mediaItem.path
        val dir = PathUtil.getProjectDir(mediaItem.projectId)
        if (!FileUtils.exists(originPath)) return
        val oldAudioPath = mediaItem.videoTrimAudioPath
        mediaItem.videoTrimAudioPath = FileUtils.newAudioPath(dir)
        val audioTask = BackroundTask(
            arrayOf(
                mediaItem.reversePath,
                mediaItem.videoTrimAudioPath,
                mediaItem.videoTrimAudioPath
            ), FfmpegTaskType.EXTRACT_AUDIO
        )
        mediaItem.extractTaskId = audioTask.id
        MediaCodecManager.getInstance().addTask(audioTask)
        deleteUnusedAudio(operateItems, oldAudioPath)
    }

    /**
     * After a trim or split, audio is extracted again from trimPath when both the source and the
     * trim file exist. Any reversed copy is dropped, and its file is deleted only when no other
     * video clip with a different equalId shares the same reversePath.
     */
    fun processEditedItem(mediaItem: MediaItem?) {
        if (mediaItem !is VideoMediaItem) return
        val originPath = mediaItem.path
        val dir = PathUtil.getProjectDir(mediaItem.projectId)
        if (FileUtils.exists(originPath) && FileUtils.exists(mediaItem.trimPath)) {
            val oldAudioPath = mediaItem.videoTrimAudioPath
            mediaItem.videoTrimAudioPath = FileUtils.newAudioPath(dir)
            val audioTask = BackroundTask(
                arrayOf(
                    mediaItem.trimPath,
                    mediaItem.videoTrimAudioPath,
                    mediaItem.videoTrimAudioPath
                ), FfmpegTaskType.EXTRACT_AUDIO
            )
            mediaItem.extractTaskId = audioTask.id
            MediaCodecManager.getInstance().addTask(audioTask)
            deleteUnusedAudio(operateItems, oldAudioPath)
        }
        if (!CollectionUtils.isEmpty(mediaItem.reversePath)) {
            var shouldDelete = true
            for (dataOperate in MediaDataRepository.getDataOperate()) {
                // The clip itself and non-video items are skipped before the cast to
                // VideoMediaItem.
                if (dataOperate.equalId == mediaItem.equalId || !dataOperate.isVideo) continue
                if (mediaItem.reversePath == (dataOperate as VideoMediaItem).reversePath) shouldDelete =
                    false
            }
            if (shouldDelete) {
                FileUtils.delete(mediaItem.reversePath)
            }
            mediaItem.reversePath = ""
        }
    }

    private fun notifyClipAdapter() {
        clipAdapter!!.notifyDataSetChanged()
    }

    /**
     * Rebuilds the tool row for a clip type and redraws it.
     */
    private fun setRefreshEditMode(isVideo: Boolean) {
        prepareEditItems(isVideo)
        iconAdapter!!.notifyDataSetChanged()
    }

    // selects the clip that contains the given timeline position
    private fun seekToProgress(progress: Int) {
        // Adds finalDuration until the sum passes progress. Example: lengths 3000, 2000, 4000 with
        // progress 4500 gives 3000 then 5000 > 4500, so index 1. A progress of exactly 3000 also
        // selects index 1, and one at or past the total leaves currentIndex unchanged.
        val size = operateItems.size
        var elapsed = 0L
        for (i in 0 until size) {
            elapsed += operateItems[i].finalDuration
            if (elapsed > progress) {
                currentIndex = i
                break
            }
        }
        clipAdapter!!.clearSelection()
        clipAdapter!!.getItems()[currentIndex].isSelected = true
        clipAdapter!!.setSelectedPosition(currentIndex)
        clipAdapter!!.notifyItemRangeChanged(0, clipAdapter!!.itemCount, "select")
    }

    private fun updateSeekbarProgress(progress: Int) {
        binding.mySeekbar.updateProgress(progress)
        binding.mySeekbar.updateTimeText(progress)
    }

    /**
     * With RESULT_OK and a video clip, the reversed file path and new duration are stored, the
     * repository is told, and audio is extracted from the reversed file. The preview and row
     * refresh happen on every result.
     */
    private fun onReverseResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            if (operateItems[currentIndex] is VideoMediaItem) {
                val videoMediaItem = operateItems[currentIndex] as VideoMediaItem
                videoMediaItem.reversePath = result.data!!.getStringExtra(VideoReverseActivity.pathExtraKey)
                videoMediaItem.duration = result.data!!
                    .getLongExtra("edit_clip_video_trim_duration", videoMediaItem.duration)
                MediaDataRepository
                    .updateVideoReverse(operateItems[currentIndex] as VideoMediaItem)
                prepareReverseAudio(operateItems[currentIndex])
            }
        }
        binding.previewView.updateMediaList(operateItems)
        refreshCurrentClip()
        runOnUiThread { this.notifyClipAdapter() }
    }

    /**
     * The "result" extra is cast to a non-null MediaEntity, so a RESULT_OK without it throws. The
     * swap runs in lifecycleScope on the main thread, after which the list and preview are
     * reloaded.
     */
    private fun onEntitySelected(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val element = result.data?.getSerializableExtra("result") as MediaEntity
        lifecycleScope.launch {
            hasChanges = true
            MediaDataRepository.replaceMediaItem(currentIndex, element)
            operateItems = MediaDataRepository.getDataOperate()!!
            clipAdapter!!.replaceItems(operateItems, false)
            clipAdapter!!.notifyDataSetChanged()
            binding.previewView.updateMediaList(operateItems)
            binding.mySeekbar.setTotalTime(binding.previewView.totalTime)
        }
    }

    /**
     * Applies whenever the result carries data. The cropped file replaces trimPath, and
     * "param1"/"param2" give the new width and height, defaulting to the current ones.
     */
    private fun onCropVideoResult(result: ActivityResult) {
        if (result.data != null) {
            operateItems[currentIndex].trimPath = result.data!!.getStringExtra("edit_clip_crop")
            operateItems[currentIndex].width = result.data!!
                .getIntExtra("param1", operateItems[currentIndex].width)
            operateItems[currentIndex].height = result.data!!
                .getIntExtra("param2", operateItems[currentIndex].height)
            binding.previewView.updateMediaList(operateItems)
        }
    }

    @SuppressLint("NonConstantResourceId")
    private fun onEditIconClick(position: Int) {
        if (currentIndex >= operateItems.size
        ) return
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
            binding.previewPlay.visibility = View.VISIBLE
        }
        if (zooming) {
            setZoomSelected(false)
            updateClipMedia(true, currentIndex, null)
            ToastUtils.show(this, this.getString(R.string.zoom_edit_save))
            return
        }
        when (editItems!![position].drawable) {
            R.drawable.vector_clip_copy -> copyCurrentClip()
            R.drawable.vector_clip_mirror -> mirrorCurrentClip()
            R.drawable.vector_clip_speed -> showSpeedPopup()
            R.drawable.vector_clip_split -> showSplitPopup()
            R.drawable.vector_crop_selector -> cropCurrentItem()
            R.drawable.vector_duration_selector -> {
                val splitbottomSheetFragment = DurationPopup()
                // The duration popup starts from the clip's current length and reports back
                // whether to apply to all photos and the new value.
                splitbottomSheetFragment.setParams(true, operateItems[currentIndex].duration) { allImage, duration ->
                    applyDuration(allImage, duration)
                }
                splitbottomSheetFragment.show(supportFragmentManager, null)
            }
            R.drawable.vector_p_function_replace -> replaceCurrentMedia()
            R.drawable.vector_rewind -> openReverseActivity()
            R.drawable.vector_rotate_selector -> rotateCurrentClip()
            R.drawable.vector_trim_selector -> openTrimActivity()
            R.drawable.vector_zoom_selector -> enterZoomMode(currentIndex)
        }
    }

    /**
     * Photos are rotated off the UI path through ExportGuardHolder behind a loading indicator.
     * Videos are rotated directly by the preview.
     */
    private fun rotateCurrentClip() {
        binding.zoomLayout.visibility = View.INVISIBLE
        hasChanges = true
        if (operateItems[currentIndex].isImage) {
            showLoading("")
            ExportGuardHolder.getInstance().execute { rotateImageClip() }
        } else {
            binding.previewView.rotate()
        }
    }

    /**
     * Adds 90 degrees, wrapping at 360 (270 becomes 0). A clip without a matrix starts at 90.
     */
    private fun rotateImageClip() {
        if (operateItems[currentIndex].mediaMatrix == null) {
            operateItems[currentIndex].mediaMatrix = MediaMatrix()
            operateItems[currentIndex].mediaMatrix.angle = 90
        } else {
            operateItems[currentIndex].mediaMatrix.angle =
                (operateItems[currentIndex].mediaMatrix.angle + 90) % 360
        }
        // The saved zoom matrix is cleared, because it was recorded for the previous orientation
        // and applyMatrixFromValue would otherwise restore it.
        operateItems[currentIndex].matrixValue = ""
        val rotatedBitmap = BitmapLoader.rotateBitmap(operateItems[currentIndex].bitmap, 90)
        operateItems[currentIndex].bitmap = rotatedBitmap
        EditorConfigProvider.setWatermarkBitmap(rotatedBitmap!!)
        operateItems[currentIndex].afterRotation = 0
        dismissLoading()
        notifyPreviewRefresh()
    }

    /**
     * Stores the overlay's display matrix as a nine-float JSON array in matrixValue, the form
     * applyMatrixFromValue reads back, then records the newly saved crop file.
     */
    private fun applyCropResult(position: Int, isEdted: Boolean, onEditListener: DoneCallback?, path: String) {
        val values = FloatArray(9)
        val matrix = Matrix()
        binding.photoView.getDisplayMatrix(matrix)
        matrix.getValues(values)
        operateItems[position].matrixValue = Gson().toJson(values)
        // The old crop file is deleted before the new path is stored, unless the original items
        // still use it.
        val oldCropPath = operateItems[position].cropPath
        if (originalItems.none { it.cropPath == oldCropPath }) FileUtils.delete(oldCropPath)
        operateItems[position].cropPath = path
        MediaDataRepository.dealPreCropBitmap(position, operateItems[position])
        dismissLoading()
        // With isEdted the preview is refreshed at the clip and the overlay hidden. Otherwise the
        // overlay is left as it is.
        if (isEdted) {
            notifyPreviewRefresh()
            runOnUiThread { binding.zoomLayout.visibility = View.INVISIBLE }
        }
        onEditListener?.onComplete()
    }

    /**
     * Applies the overlay's pan and zoom to a clip. For video this is synchronous and the callback
     * fires at once. For photos the callback fires from applyCropResult after the cropped bitmap
     * has been saved.
     */
    private fun updateClipMedia(isEdted: Boolean, position: Int, onEditListener: DoneCallback?) {
        val item = operateItems[position]
        if (item.isVideo) {
            applyVideoClipEdit(isEdted, position)
            onEditListener?.onComplete()
        } else {
            applyImageClipEdit(isEdted, position, onEditListener)
        }
    }

    /**
     * Turns the overlay's state into preview zoom parameters: a scale relative to the clip's base
     * scale, the displayed image's centre offset from the view's centre, and the matrix
     * translation.
     */
    private fun applyVideoClipEdit(isEdted: Boolean, position: Int) {
        if (!isEdted) binding.zoomLayout.visibility = View.INVISIBLE
        val matrixValues = FloatArray(9)
        val matrix = Matrix()
        binding.photoView.getDisplayMatrix(matrix)
        matrix.getValues(matrixValues)
        val scale = binding.photoView.scale
        var offsetX = 0
        var offsetY = 0
        if (binding.photoView.displayRect != null) {
            val centerX =
                (binding.photoView.displayRect!!.right + binding.photoView.displayRect!!.left) / 2f
            val centerY =
                (binding.photoView.displayRect!!.bottom + binding.photoView.displayRect!!.top) / 2f
            // Example: a display rect from 100 to 700 has centre 400. With photoView.right at
            // 1000, the half is 500, so offsetX is -100.
            offsetX = (centerX - binding.photoView.right / 2).toInt()
            offsetY = (centerY - binding.photoView.bottom / 2).toInt()
        }
        val baseScale =
            if (operateItems[position].mediaMatrix != null) operateItems[position].mediaMatrix.basicScale else 1f
        // Removes the base fit scale from applyPhotoMatrix: a view scale of 1.5 over a basicScale
        // of 0.75 sends 2.0 to the preview.
        val scale1 = scale / baseScale
        binding.previewView.applyZoom(
            scale1,
            offsetX,
            offsetY,
            matrixValues[Matrix.MTRANS_X].toInt(),
            matrixValues[Matrix.MTRANS_Y].toInt()
        )
        binding.zoomLayout.visibility = View.INVISIBLE
        DebugLog.debug(
            getClassSimpleName(this),
            "scale:" + scale1 + "，temx：" + offsetX + "，temy：" + offsetY
        )
    }

    /**
     * Saves the overlay's current crop, taking the clip's rotation, through ExportGuardHolder. The
     * loading indicator shown here is dismissed in applyCropResult.
     */
    private fun applyImageClipEdit(isEdted: Boolean, position: Int, onEditListener: DoneCallback?) {
        showLoading("")
        val angle = operateItems[position].rotation
        ExportGuardHolder.getInstance().execute {
            binding.photoView.saveCropBitmap(angle) { path ->
                applyCropResult(position, isEdted, onEditListener, path)
            }
        }
    }

    /**
     * Restores a pan and zoom saved as JSON in matrixValue. When none is stored, photoView keeps
     * its current matrix.
     */
    private fun applyMatrixFromValue() {
        if (operateItems.isEmpty()) return
        val matrixValue = operateItems[currentIndex].matrixValue
        val matrix = Matrix()
        if (!CollectionUtils.isEmpty(matrixValue)) {
            val values = Gson().fromJson(matrixValue, FloatArray::class.java)
            matrix.setValues(values)
            binding.photoView.setDisplayMatrix(matrix)
        }
    }

    /**
     * Sets up the overlay for a captured video frame. It does nothing when the clip has no
     * MediaMatrix. The matrix is built as rotation, then base fit scale, then the user's scale (if
     * nonzero), then the stored origin offset.
     */
    private fun applyPhotoMatrix(bitmap: Bitmap?) {
        val matrix = Matrix()
        if (bitmap == null) return
        if (operateItems[currentIndex].mediaMatrix != null) {
            val angle = operateItems[currentIndex].mediaMatrix.angle
            matrix.postRotate(operateItems[currentIndex].mediaMatrix.angle.toFloat())
            val imageWidth = bitmap.width.toFloat()
            val imageHeight = bitmap.height.toFloat()
            binding.photoView.setMinimumScale(1f)
            var scale = 1f
            binding.photoView.setMaximumScale(2f)
            // A base scale other than 1 is needed only for a 90 or 270 degree turn on a preview
            // that isn't 1:1, where the rotated frame no longer fits the preview the same way.
            // Example: a 1080x1920 preview and a 720x1280 frame give fitScale 1.5, imageHeightNew
            // 1920, and scale 1080/1920 = 0.5625.
            if (binding.previewView.mediaConfig.getRatioType() != RatioType._1_1
                && (angle == 90 || angle == 270)
            ) {
                val fitScale = Math.min(AppConfig.previewWidth / imageWidth, AppConfig.previewHeight / imageHeight)
                val imageWidthNew = Math.round(imageWidth * fitScale)
                val imageHeightNew = Math.round(fitScale * imageHeight)
                DebugLog.info(
                    getClassSimpleName(this),
                    "imageWidthNew:$imageWidthNew,imageHeightNew:$imageHeightNew"
                )
                if (AppConfig.previewWidth < AppConfig.previewHeight) {
                    if (imageWidth < imageHeight) {
                        scale = AppConfig.previewWidth.toFloat() / imageHeightNew
                        DebugLog.info(getClassSimpleName(this), "1->scale:$scale")
                    } else {
                        scale = Math.round(
                            imageWidth * Math.min(
                                AppConfig.previewWidth / imageHeight,
                                AppConfig.previewHeight / imageWidth
                            )
                        ).toFloat() / AppConfig.previewWidth
                        DebugLog.info(getClassSimpleName(this), "2->scale:$scale")
                    }
                } else if (imageWidth < imageHeight) {
                    scale = Math.round(
                        imageHeight * Math.min(
                            AppConfig.previewWidth / imageHeight,
                            AppConfig.previewHeight / imageWidth
                        )
                    ).toFloat() / AppConfig.previewHeight
                    DebugLog.info(getClassSimpleName(this), "3->scale:$scale")
                } else {
                    scale = Math.round(
                        imageHeight * Math.min(
                            AppConfig.previewWidth / imageHeight,
                            AppConfig.previewHeight / imageWidth
                        )
                    ).toFloat() / AppConfig.previewHeight
                    DebugLog.info(getClassSimpleName(this), "4->scale:$scale")
                }
                // The zoom limits follow the base scale, from scale up to twice scale, so the user
                // can't shrink below the fit.
                binding.photoView.setMinimumScale(scale)
                binding.photoView.setMaximumScale(2 * scale)
            }
            // Stored as basicScale so that applyVideoClipEdit can divide it out of the view's
            // scale.
            operateItems[currentIndex].mediaMatrix.basicScale = scale
            matrix.postScale(scale, scale)
            if (operateItems[currentIndex].mediaMatrix.scale != 0f) {
                matrix.postScale(
                    operateItems[currentIndex].mediaMatrix.scale,
                    operateItems[currentIndex].mediaMatrix.scale
                )
            }
            matrix.postTranslate(
                operateItems[currentIndex].mediaMatrix.originX,
                operateItems[currentIndex].mediaMatrix.originY
            )
            binding.photoView.setDisplayMatrix(matrix)
        }
    }

    /**
     * On save, each temp path is checked against the edited list, and on discard against the
     * original snapshot, so a file is kept only if the surviving clips still use it.
     */
    private fun cleanupTempFiles(isSave: Boolean) {
        if (CollectionUtils.isEmpty(tempFilePaths)) return
        if (isSave) {
            deleteUnusedFiles(operateItems, tempFilePaths)
        } else {
            deleteUnusedFiles(originalItems, tempFilePaths)
        }
    }

    /**
     * True when no video item uses path as its trimPath. Photos are skipped.
     */
    private fun isUnusedTrimPath(items: List<MediaItem>?, path: String): Boolean {
        for (item in items!!) {
            if (item.isImage || path != item.trimPath) continue
            return false
        }
        return true
    }

    /**
     * Deletes an audio file only when no video item still uses it as its extracted audio. An empty
     * path does nothing.
     */
    private fun deleteUnusedAudio(items: List<MediaItem>?, audioPath: String?) {
        if (CollectionUtils.isEmpty(audioPath)) return
        var canDelete = true
        for (item in items!!) {
            if (!item.isImage && audioPath == (item as VideoMediaItem).videoTrimAudioPath) {
                canDelete = false
                break
            }
        }
        if (canDelete) {
            FileUtils.delete(audioPath)
        }
    }

    /**
     * Deletes each path that no video item in items uses as its trimPath. It does nothing when
     * either list is empty.
     */
    fun deleteUnusedFiles(items: List<MediaItem>?, paths: List<String>?) {
        if (CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(paths)) return
        for (path in paths!!) {
            if (isUnusedTrimPath(items, path)) {
                FileUtils.delete(path)
            }
        }
    }

    /**
     * Signals that a zoom edit has been applied to a clip. For video it fires right away, for
     * photos after the cropped bitmap is saved.
     */
    interface DoneCallback {
        fun onComplete()
    }

    companion object
}
