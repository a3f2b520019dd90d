/*
 * Lets the user lay image, GIF and PAG stickers over a playing media preview and give each one a
 * time range on a timeline strip. Media, doodles and music come from MediaDataRepository. Saved
 * sticker records come from SharedPreferences or from the saved instance state. Once the preview's
 * cover frame arrives, restoreStickers rebuilds each sticker in the sticker view and a matching
 * time rectangle in playPreview, and the code pairs sticker i with rectangle i throughout. Saving
 * turns each sticker into a DoodleItem in the repository and a DrawableStickerItemInfo stored
 * under a per-project key. The operated flag decides whether leaving asks to save.
 */
package com.prisario.videoeditor.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.mediasdk.module.mediacodec.CodecConfig
import com.prisario.mediasdk.module.playControl.GifLoader
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.module.playControl.PagFrameExtractor
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.StickerGalleryEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentEditStickerBinding
import com.prisario.videoeditor.entity.DrawableStickerItemInfo
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FontManager
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.SoftKeyboardObserver
import com.prisario.videoeditor.utils.StringFormatUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.view.ClipProgressDialog
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView
import com.prisario.videoeditor.view.sticker.ControlStickerListener
import com.prisario.videoeditor.view.sticker.DeleteStickerListener
import com.prisario.videoeditor.view.sticker.DrawableSticker
import com.prisario.videoeditor.view.sticker.FlipStickerListener
import com.prisario.videoeditor.view.sticker.Sticker
import com.prisario.videoeditor.view.sticker.StickerIcon
import com.prisario.videoeditor.view.sticker.StickerView
import com.prisario.videoeditor.viewmodel.StickerViewModel
import media.view.Analytics
import media.view.BitmapLoader
import media.view.CollectionUtils
import media.view.MediaViewUtil
import config.AppConfig
import ratio.RatioOption
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.libpag.PAGFile
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

/**
 * Acts as the preview's callback (layout, progress, pause and finish), the click handler for every
 * control here, the sticker view's size listener and the back handler.
 */
class EditStickerFragment :
    ViewBindingFragment<FragmentEditStickerBinding>(),
    MediaPreviewView.MediaPreviewCallback,
    View.OnClickListener,
    StickerView.OnSizeChangedListener,
    BackPressHandler {
    /**
     * Popup that holds the time-entry view. showTimeLineDialog builds a new one each time it runs.
     * The rl_ok branch dismisses it with !!, so that button is expected only while the popup
     * exists.
     */
    private var clipProgressDialog: ClipProgressDialog? = null

    /** The hosting screen (set when the fragment is attached). */
    private fun activity() = mActivity

    /**
     * Inflated once on first use and reused by every later popup, so the edit fields below keep
     * pointing at the same views.
     */
    private var timeLineView: View? = null
    /**
     * Start-time minute field. This field and the next two hold the parts of an "mm:ss.S" string,
     * split on ":" and ".".
     */
    private var minEdit: EditText? = null
    private var secEdit: EditText? = null
    private var msEdit: EditText? = null
    /**
     * End-time fields, laid out the same way as the start-time fields above.
     */
    private var bottomMinEdit: EditText? = null
    private var bottomSecEdit: EditText? = null
    private var bottomMsEdit: EditText? = null
    /**
     * Buttons that copy the timeline's current position into the start or end fields.
     */
    private var startPauseImage: AppCompatImageView? = null
    private var endPauseImage: AppCompatImageView? = null
    /**
     * Set by validateTimeRange from the parsed fields and later written to the selected rectangle
     * by the rl_ok click.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Preview length, read in initPreviewListeners; validateTimeRange rejects an end time past it.
     */
    private var totalTime: Long = 0
    /**
     * Position that the pause buttons compare against and copy into the fields. It is also updated
     * from the player in pause().
     */
    private var currentPosition: Long = 0
    private var mStickerDialog: MyStickerDialogFragment? = null
    /**
     * Group name read from the arguments. When present, the sticker dialog opens with this group,
     * and groupShown keeps that automatic opening to once.
     */
    private var group: String? = null
    private var groupShown = false

    private var mediaItems: List<MediaItem>? = null
    /**
     * Mirror of the sticker view's list, refreshed after each add or restore. Its indices match
     * playPreview's rectangle indices.
     */
    private var mStickers: List<Sticker>? = null
    private var doodleItems: MutableList<DoodleItem>? = null
    /**
     * Records of sticker placement and timing, loaded on start and rebuilt on save or state save.
     */
    private var mDrawableStickerItemInfos: MutableList<DrawableStickerItemInfo>? = null
    private var halfWidth = 0f
    private var halfHeight = 0f
    private var mediaConfig: MediaConfig? = null
    private var audioList: List<AudioMediaItem>? = null

    /**
     * True after any user change: adding, dragging, zooming or deleting a sticker, or editing a
     * time. While it is true, back shows the save-draft dialog. Save and discard reset it.
     */
    private var operated = false

    /**
     * Set after a deletion so that the next visibility pass treats the last sticker as the current
     * one.
     */
    private var needsRefresh = false
    /**
     * Whether playPreview currently has a rectangle selected; pause() uses it to show the
     * time-line button.
     */
    private var hasSelection = false

    /**
     * Guards the one-time anchor and icon setup in mediaPreviewLayout.
     */
    private var seekReady = false
    internal var editorViewModel: EditorViewModel? = null
    private val doodleList = ArrayList<DoodleItem>()
    /**
     * Index of the rectangle being time-edited, or -1 when none is selected.
     */
    private var selectedPosition = -1
    /**
     * Background load of saved sticker records. onInitView joins it before the preview listeners
     * start.
     */
    private var stickerInfoLoad: Job? = null

    private val stickerTimeHelper = MediaViewUtil()

    /**
     * Formats the time, splits it at ":" into minutes and the rest, then splits the rest at a
     * literal "." (the regex needs the escape). For example, 01:23.4 fills the three fields with
     * 01, 23 and 4. The fields stay unchanged if either split returns null.
     */
    private fun showEndTime(endtime: Long) {
        val strTime =
            StringFormatUtils.split(
                TimeUtils.formatTime(endtime, "mm:ss.S"),
                ":",
            )
        if (strTime != null) {
            bottomMinEdit?.setText(strTime[0])
            val subStrTimes = StringFormatUtils.split(strTime[1], "\\.")
            if (subStrTimes != null) {
                bottomSecEdit?.setText(subStrTimes[0])
                bottomMsEdit?.setText(subStrTimes[1])
            }
        }
    }

    /**
     * Same split as showEndTime, but negative times show as zero first. minEdit is dereferenced
     * with !!, so bindTimeViews must have run before this is called.
     */
    private fun showStartTime(starttime: Long) {
        var starttime2 = starttime
        if (starttime2 < 0) {
            starttime2 = 0
        }
        val strTime =
            StringFormatUtils.split(
                TimeUtils.formatTime(starttime2, "mm:ss.S"),
                ":",
            )
        if (strTime != null) {
            minEdit!!.setText(strTime[0])
            val subStrTimes = StringFormatUtils.split(strTime[1], "\\.")
            if (subStrTimes != null) {
                secEdit?.setText(subStrTimes[0])
                msEdit?.setText(subStrTimes[1])
            }
        }
    }

    /**
     * Syncs each sticker's hidden flag with playPreview's lists of rectangle indices to show and
     * hide at the current time. Normally the current sticker is the rectangle under the cursor.
     * Right after a deletion it is the last sticker, and needsRefresh is consumed here. A sticker
     * becomes current only if its index is in the show list.
     */
    private fun applyStickerVisibility() {
        val showInteger: List<Int> = binding.playPreview.showInteger
        val hideInteger: List<Int> = binding.playPreview.hideInteger
        var postion = binding.playPreview.currentRectPosition
        if (needsRefresh) {
            postion = mStickers!!.size - 1
            needsRefresh = false
        }
        if (showInteger.isNotEmpty()) {
            for (i in mStickers!!.indices) {
                if (showInteger.contains(i)) {
                    if (showInteger.contains(postion)) {
                        binding.stickerView.setCurrentSticker(mStickers!![postion])
                    }

                    mStickers!![i].setHide(false)
                    binding.stickerView.invalidateStickers()
                }
            }
        }
        if (hideInteger.isNotEmpty()) {
            for (i in mStickers!!.indices) {
                if (hideInteger.contains(i)) {
                    mStickers!![i].setHide(true)
                    binding.stickerView.invalidateStickers()
                }
            }
        }
    }

    /**
     * Keeps one dialog instance for the fragment's life. The isAdded check stops a second show
     * while it is already on screen. When a group is known, it is handed over and marked as shown.
     */
    private fun showStickerDialog() {
        if (mStickerDialog == null) {
            mStickerDialog = MyStickerDialogFragment()
        }
        if (mStickerDialog!!.isAdded) {
            return
        }
        if (group != null) {
            mStickerDialog!!.setGroupName(group!!)
            groupShown = true
        }
        mStickerDialog?.show(childFragmentManager, "sticker")
    }

    /**
     * Builds the leave prompt. Save runs saveStickers on the IO dispatcher, then dismisses and
     * leaves on the main thread.
     */
    private fun showSaveDraftDialog() {
        val layout = layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        val alertDialog = DialogUtils.createDialog(requireContext(), layout)
        val positive = layout.findViewById<TextView>(R.id.ok)
        val negative = layout.findViewById<TextView>(R.id.cancel)
        layout.findViewById<TextView>(R.id.message).setText(R.string.subActivity_dialog_message)
        positive.setText(R.string.save)
        negative.setText(R.string.discard)

        positive.setOnClickListener { v: View? ->
            lifecycleScope.launch(Dispatchers.IO) {
                saveStickers()
                withContext(Dispatchers.Main) {
                    alertDialog.dismiss()
                    finishAfterSave()
                }
            }
        }

        // Discard clears operated before calling back. Otherwise onBackPressed and handleBack in
        // this class would open this dialog again instead of leaving.
        negative.setOnClickListener { v: View? ->
            alertDialog.dismiss()
            operated = false

            activity().onBackPressed()
        }

        DialogUtils.prepareDialog(alertDialog)
        alertDialog.show()
        val window = alertDialog.window
        DialogUtils.hideNavigationBar(window!!.decorView)
        DialogUtils.adjustDialogWidth(alertDialog)
    }

    /**
     * Leaves only sticker pos visible. saveStickers calls it for each index in turn, so after a
     * save only the last sticker is unhidden.
     */
    fun hideOtherStickers(pos: Int) {
        for (i in mStickers!!.indices) {
            if (i == pos) {
                mStickers!![i].setHide(false)
            } else {
                mStickers!![i].setHide(true)
            }
        }
    }

    /**
     * Inserts the sticker at index 1 of the sticker view and re-reads the list, then adds a
     * default time rectangle.
     */
    private fun addStickerToView(drawableSticker: DrawableSticker) {
        binding.stickerView.addStickerAt(drawableSticker, 1)
        mStickers = binding.stickerView.stickers

        DebugLog.log(
            "addTextSticker",
            "pointF.x==" + binding.stickerView.getStickerCenter(drawableSticker).x,
        )
        // Default length: once anything has been changed, it is 3000. Before that, it is 3000 when
        // the current media item is a video and that item's own duration otherwise. With no media,
        // it is 500. For example, a first sticker on a 4000 photo gets 4000.
        val time: Long = if (!operated) {
            if ((
                    mediaItems != null && !mediaItems!!.isEmpty() &&
                        mediaItems!![mediaConfig!!.getCurrentIndex()].isVideo
                )
            ) {
                3000
            } else if (mediaItems != null && !mediaItems!!.isEmpty()) {
                mediaItems!![mediaConfig!!.getCurrentIndex()].duration
            } else {
                500
            }
        } else {
            3000
        }

        binding.playPreview.addDefaultRec(time)
        operated = true
    }

    /**
     *  填充选中的贴纸
     */
    private fun fillDoodleItem(
        item: DoodleItem,
        drawableSticker: DrawableSticker,
        starttime: Long,
        endtime: Long,
    ) {
        // Packs a record of the sticker's timing, source, rotation, scale and center. The center
        // is stored both as a fraction of the preview size and in pixels.
        val drawableInfo = DrawableStickerItemInfo(starttime, endtime)
        drawableInfo.setPath(item.getPath())
        drawableInfo.setDrawableId(drawableSticker.getDrawableId())
        drawableInfo.setDegree(drawableSticker.currentAngle)
        drawableInfo.setScale(drawableSticker.currentScale)
        val pointF = binding.stickerView.getStickerCenter(drawableSticker)
        drawableInfo.setTranslateX(pointF.x / AppConfig.previewWidth)
        drawableInfo.setTranslateY(pointF.y / AppConfig.previewHeight)
        drawableInfo.setCenterX(pointF.x)
        drawableInfo.setCenterY(pointF.y)
        drawableInfo.setGif(drawableSticker.isGif())
        // Flip is packed as a bit sum, vertical 2 plus horizontal 1, so a sticker flipped both
        // ways stores 3. restoreStickers unpacks it with the same bits.
        drawableInfo.setFlipState(
            (if (drawableSticker.isFlippedVertically()) 2 else 0) +
                (if (drawableSticker.isFlippedHorizontally()) 1 else 0),
        )
        // The list may be null, in which case this record is dropped silently.
        mDrawableStickerItemInfos?.add(drawableInfo)
        // On-screen size is the drawable size times the current scale. For example, 200 by 100 at
        // scale 0.5 gives 100 by 50.
        val width =
            (drawableSticker.getWidth().toFloat() * drawableInfo.getScale()).toInt()
        val height =
            (drawableSticker.getHeight().toFloat() * drawableInfo.getScale()).toInt()
        // Negative angles are moved into 0..360, so -30 becomes 330.
        var degree = drawableInfo.getDegree()
        if (degree < 0) {
            degree += 360f
        }
        // Folds the angle into 0..90 because the bounding box repeats every 180 degrees and
        // mirrors around 90. For example, 330 % 180 = 150, which folds to 90 - 60 = 30.
        var angle = degree % 180f
        if (angle > 90f) {
            angle = 90f - (angle - 90f)
        }

        // 获取原矩对应的最大外接矩形尺寸
        val newWidth = width * Math.cos(Math.toRadians(angle.toDouble())) +
            height * Math.sin(Math.toRadians(angle.toDouble()))
        // Axis-aligned box around the rotated rectangle. For 100 by 50 at 30 degrees, the width is
        // 100*0.866 + 50*0.5 ≈ 111.6 and the height is 50*0.866 + 100*0.5 ≈ 93.3.
        val newHeight = height * Math.cos(Math.toRadians(angle.toDouble())) +
            width * Math.sin(Math.toRadians(angle.toDouble()))

        // 最小外接矩形左上角点
        val x = (pointF.x.toDouble() - newWidth / 2)
        val y = (pointF.y.toDouble() - newHeight / 2)
        // 记录矩形框相关信息，包含最小外接矩形及旋转角度
        item.setFlipState(
            (if (drawableSticker.isFlippedVertically()) 2 else 0) +
                (if (drawableSticker.isFlippedHorizontally()) 1 else 0),
        )
        // Passes the preview size, box origin and size, and the unfolded 0..360 angle to the item;
        // doubles are truncated to ints.
        item.setRectBound(
            AppConfig.previewWidth,
            AppConfig.previewHeight,
            x.toFloat(),
            y.toFloat(),
            newWidth.toInt(),
            newHeight.toInt(),
            degree,
        )
    }

    /**
     * Parses the six fields into startTime and endTime, and returns whether the pair is accepted;
     * each failure shows a toast. An end past totalTime always fails. With z, the end text must
     * differ from the formatted currentPosition. With z2, the start text must differ from it. With
     * neither, start must be strictly before end. Every success marks the editor as changed.
     */
    private fun validateTimeRange(z: Boolean, z2: Boolean): Boolean {
        val startTimeStr =
            (
                readTimeText(minEdit) + ":" + readTimeText(secEdit) + "." +
                    readTimeText(
                        msEdit,
                    )
                )
        val endTimeStr =
            (
                readTimeText(bottomMinEdit) + ":" + readTimeText(
                    bottomSecEdit,
                ) + "." + readTimeText(bottomMsEdit)
                )
        // Both times are taken relative to the parse of 00:00.0, so the result is an offset from
        // zero in the formatter's units.
        startTime = TimeUtils.parseTime(
            startTimeStr,
            "mm:ss.S",
        ) - TimeUtils.parseTime("00:00.0", "mm:ss.S")
        endTime = TimeUtils.parseTime(
            endTimeStr,
            "mm:ss.S",
        ) - TimeUtils.parseTime("00:00.0", "mm:ss.S")
        if (endTime > totalTime) {
            ToastUtils.show(
                requireContext(),
                resources.getString(R.string.time_out_of_bound_end),
            )
            return false
        }
        // The start-pause path. It checks only the end text against the position about to become
        // the start, and returns before the start-before-end rule.
        if (z) {
            return if (TextUtils.equals(
                    endTimeStr,
                    TimeUtils.formatTime(
                        currentPosition,
                        "mm:ss.S",
                    ),
                )
            ) {
                ToastUtils.show(
                    requireContext(),
                    resources.getString(R.string.start_same_as_end),
                )
                false
            } else {
                operated = true
                true
            }
        } else if (z2) {
            return if (TextUtils.equals(
                    startTimeStr,
                    TimeUtils.formatTime(
                        currentPosition,
                        "mm:ss.S",
                    ),
                )
            ) {
                ToastUtils.show(
                    requireContext(),
                    resources.getString(R.string.start_same_as_end),
                )
                false
            } else {
                operated = true
                true
            }
        }
        return if (startTime >= endTime) {
            ToastUtils.show(
                requireContext(),
                resources.getString(R.string.start_more_than_end),
            )
            false
        } else {
            operated = true
            true
        }
    }

    /**
     * Wires the popup fields and buttons to this fragment's onClick, then fills them from the
     * selected rectangle's current start and end.
     */
    private fun bindTimeViews(v: View) {
        minEdit = v.findViewById(R.id.min_edit)
        secEdit = v.findViewById(R.id.sec_edit)
        msEdit = v.findViewById(R.id.edit_ms)
        bottomMinEdit = v.findViewById(R.id.bottom_min_edit)
        bottomSecEdit = v.findViewById(R.id.bottom_sec_edit)
        bottomMsEdit = v.findViewById(R.id.bottom_edit_ms)
        val ok = v.findViewById<TextView>(R.id.rl_ok)
        startPauseImage = v.findViewById(R.id.start_image_to_pasue_time)
        endPauseImage = v.findViewById(R.id.end_image_to_pasue_time)
        ok.setOnClickListener(this)
        startPauseImage?.setOnClickListener(this)
        endPauseImage?.setOnClickListener(this)
        showStartTime(binding.playPreview.getRecStartTime(selectedPosition))
        showEndTime(binding.playPreview.getRecEndTime(selectedPosition))
    }

    /**
     * Empty text reads as "0", so a cleared field still parses. The view must not be null because
     * of the !!.
     */
    private fun readTimeText(editText: TextView?): String {
        val text = editText!!.text.toString()
        return if (CollectionUtils.isEmpty(text)) "0" else text
    }

    /**
     * Installs delete, scale/move and flip handles, keeps stickers inside the view, and routes
     * sticker gestures. Drag end, zoom end and add mark the editor as changed. Deletion goes
     * through onStickerRemoved to drop the matching rectangle.
     */
    private fun setupStickerView() {
        val deleteIcon = StickerIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_ctl_delete,
            ),
            0,
        )
        deleteIcon.setIconRadius(
            (
                15f
                ),
        )
        deleteIcon.setIconEvent(DeleteStickerListener())

        // 缩放（移动位置）
        val scaleIcon = StickerIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.vector_control,
            ),
            3,
        )
        scaleIcon.setIconRadius(
            (
                15f
                ),
        )
        scaleIcon.setIconEvent(ControlStickerListener())

        val flip = StickerIcon(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.vector_vm_flip,
            ),
            2,
        )
        flip.setIconRadius((15f))
        flip.setIconEvent(FlipStickerListener())

        binding.stickerView.setIcons(Arrays.asList(scaleIcon, flip, deleteIcon))
        binding.stickerView.setBackgroundColor(Color.TRANSPARENT)
        binding.stickerView.setLocked(false)
        binding.stickerView.setConstrained(true)
        binding.stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                operated = true
            }

            override fun onStickerDragFinished(sticker: Sticker) {
                operated = true
            }

            // Hidden stickers ignore taps. Otherwise the tap selects the rectangle at the same
            // index and pauses playback with the play button shown.
            override fun onStickerClicked(sticker: Sticker) {
                if (sticker.getHide()) {
                    return
                }
                binding.stickerView.setDrawBorder(true)
                val position = mStickers!!.indexOf(sticker)
                binding.playPreview.selectRec(position, true)
                binding.stickerMediaPreview.pause()
                binding.previewPlay.visibility = View.VISIBLE
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
            }

            override fun onStickerDeleted(sticker: Sticker) {
                onStickerRemoved(sticker)
            }

            override fun onStickerFlipped(sticker: Sticker) {
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                operated = true
            }

            override fun onStickerTouchedUp(sticker: Sticker) {
            }

            // Touch-down selects the rectangle too, so the timeline follows the sticker being
            // handled.
            override fun onStickerTouchedDown(sticker: Sticker) {
                val position = mStickers!!.indexOf(sticker)
                binding.playPreview.selectRec(position, true)
            }
        })
        binding.stickerView.setUsePadding(true)
    }

    /**
     *  本地刷新贴纸
     */
    private fun initPreviewListeners(preview: Boolean = false) {
        // Starts frame loading for the timeline strip. Results come back on other threads, so each
        // one is posted to the UI thread. The cover frame also triggers restoreStickers, so saved
        // stickers only appear once the cover is available.
        stickerTimeHelper.loadCoverFrame(
            mediaItems,
            binding.stickerMediaPreview.getCurrentMediaItem(),
            binding.stickerMediaPreview.totalTime.toInt(),
        ) { second, bitmap ->
            activity().runOnUiThread { applyCoverFrame(second, bitmap) }
        }
        stickerTimeHelper.loadSecondFrames(mediaItems, binding.stickerMediaPreview.totalTime.toInt()) { second, bitmap ->
            activity().runOnUiThread { applyFrame(second, bitmap) }
        }
        // Timeline scrolling pauses playback. Seek events move the preview, and edits to rectangle
        // times count as changes.
        binding.playPreview.setOnSeekToProgressListener(object : MyPlayPreviewView.OnSeekToProgressListener {
            override fun onScrollStart() {
                binding.stickerMediaPreview.pause()
                binding.previewPlay.visibility = View.VISIBLE
                binding.stickerView.setDrawBorder(true)
            }

            override fun onSeekTo(recTime: Long) {
                binding.stickerMediaPreview.seekTo(recTime.toInt())
            }

            override fun onSeekToStart(startTime: Long) {
                binding.stickerMediaPreview.previewAt(startTime.toInt())
            }

            override fun onRecTimeChanged(index: Int, startTime: Long, endTime: Long) {
                operated = true
            }

            override fun onRightProgress(index: Int, endTime: Long) {
                operated = true
            }
        })
        binding.playPreview.setScrollToRecListener { isSelected: Boolean, index: Int ->
            onScrollToRec(
                isSelected,
                index,
            )
        }
        // Installs an empty listener so that rectangle additions are not reported anywhere.
        binding.playPreview.setAddRecInfoListener { _: Int, _: Long, _: Long -> }

        // Reads the total duration here, after setDataSource has run in loadMediaData or
        // reloadMediaData.
        totalTime = binding.stickerMediaPreview.totalTime.toLong()
        // Resumes at the seek time kept in mediaConfig, which onSaveInstanceState updates from the
        // timeline.
        binding.stickerMediaPreview.seekTo(mediaConfig!!.getSeekTime())
        binding.playPreview.scrollToTime(mediaConfig!!.getSeekTime())
    }

    /**
     * Re-syncs sticker visibility, then tracks the selection. The time-line button shows only
     * while a rectangle is selected and playback is paused.
     */
    private fun onScrollToRec(
        isSelected: Boolean,
        index: Int,
    ) {
        applyStickerVisibility()
        hasSelection = isSelected
        if (isSelected) {
            selectedPosition = index
            if (binding.stickerMediaPreview.isPlaying()) {
                binding.stickerTimeLine.visibility = View.INVISIBLE
            } else {
                binding.stickerTimeLine.visibility = View.VISIBLE
            }
        } else {
            selectedPosition = -1
            binding.stickerTimeLine.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the strip length and cover frame, then rebuilds the saved stickers. The saved list must
     * be non-null here because of the !!.
     */
    private fun applyCoverFrame(
        second: Int,
        bitmap: Bitmap?,
    ) {
        DebugLog.log("getCoverFrameAndDuration", "second==$second")
        binding.playPreview.setTotalTime(binding.stickerMediaPreview.totalTime.toLong())
        binding.playPreview.setCoverBitmap(bitmap, second)
        restoreStickers(mDrawableStickerItemInfos!!)
    }

    private fun applyFrame(second: Int, bitmap: Bitmap?) {
        binding.playPreview.setFrameBitmap(second, bitmap)
        binding.playPreview.setTotalTime(binding.stickerMediaPreview.totalTime.toLong())
        DebugLog.log("second", "second==$second")
    }

    /**
     * bundle is the fragment arguments and bundle2 the saved instance state. mediaConfig comes
     * first from saved state, then from arguments, and otherwise is built from the music-fade
     * preference and the project's saved ratio. Saved sticker records are read from preferences
     * only when there is no saved state; onInitView takes them from the state bundle instead.
     */
    private fun loadMediaData(bundle: Bundle?, bundle2: Bundle?) {
        mediaItems = MediaDataRepository.getInstance().dataOperateCopy
        doodleItems = MediaDataRepository.getInstance().doodleSticker
        doodleList.addAll(MediaDataRepository.getInstance().doodleCharacter)
        doodleList.addAll(MediaDataRepository.getInstance().doodleTypeList)
        audioList = MediaDataRepository.getInstance().audioList
        mediaConfig = bundle2?.getParcelable("mediaConfig")
        if (mediaConfig == null && bundle != null) {
            mediaConfig = bundle.getParcelable("mediaConfig")
        }
        if (mediaConfig == null) {
            val enable =
                SharedPreferencesUtil.getBoolean("tag_music_fade", true)
            val ratioType =
                RatioType.getRatioType(
                    SharedPreferencesUtil.getString(
                        "edit_ratio_select" + MediaDataRepository.getInstance().getProjectID(),
                        RatioOption.DEFAULT.getKey(),
                    ),
                )

            mediaConfig = MediaConfig.Builder()
                .setMusicFade(enable)
                .setRatioType(ratioType)
                .build()
        }
        mediaConfig!!.setBackgroundInfo(MediaDataRepository.getInstance().backroundInfoCopy)
        binding.stickerMediaPreview.setDataSource(mediaItems!!, doodleList, mediaConfig!!, mediaConfig!!.getSeekTime())
        binding.stickerMediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        binding.stickerMediaPreview.setMusicSource(audioList, emptyList())
        if (bundle2 == null && doodleItems != null) {
            mDrawableStickerItemInfos = ArrayList()
            // The saved list replaces the empty list on a background thread. The preview listeners
            // wait for it before the first cover frame is requested.
            stickerInfoLoad = lifecycleScope.launch(Dispatchers.IO) {
                mDrawableStickerItemInfos = SharedPreferencesUtil.getList(
                    "save_local_drawable_doodle" + MediaDataRepository.getInstance().getProjectID(),
                    DrawableStickerItemInfo::class.java,
                )
            }
        }
    }

    /**
     * 贴纸保存到本地
     */
    private fun saveDrawableItems() {
        // Stores the whole record list under a key that includes the project ID, so each project
        // keeps its own stickers.
        SharedPreferencesUtil.setDataList(
            "save_local_drawable_doodle" + MediaDataRepository.getInstance().getProjectID(),
            mDrawableStickerItemInfos,
        )
    }

    /**
     * Saves off the main thread, then leaves on the main thread once saving is done.
     */
    private fun onSaveClicked() {
        lifecycleScope.launch(Dispatchers.IO) {
            saveStickers()
            withContext(Dispatchers.Main) {
                finishAfterSave()
            }
        }
    }

    private fun onBackClicked() {
        activity().onBackPressed()
    }

    /**
     * When playback ends, the play button returns and the timeline goes back to the start.
     */
    private fun onPreviewFinished() {
        binding.previewPlay.visibility = View.VISIBLE
        binding.playPreview.scrollToTime(0)
    }

    private fun showStickerIndicator() {
        binding.stickerTimeLine.visibility = View.VISIBLE
    }

    /**
     * Opens the time-entry popup above the bottom bar, offset by the navigation bar height. The
     * time-line button is made unclickable while it is open, and the dismiss listener restores it.
     */
    private fun showTimeLineDialog() {
        if (timeLineView == null) {
            timeLineView = layoutInflater.inflate(R.layout.music_cut_time_simple_layout, null)
        }
        bindTimeViews(timeLineView!!)
        clipProgressDialog = ClipProgressDialog.Builder(requireContext())
            .setView(timeLineView)
            .size(-1, -2)
            .enableBackgroundDark(CodecConfig.isEnabled())
            .setBgDarkAlpha(0.5f)
            .setAnimationStyle(R.style.my_popwindow)
            .setSoftInputMode(16)
            .setOnDismissListener { binding.stickerTimeLine.isClickable = true }
            .create()
        clipProgressDialog?.showAtLocation(
            binding.bottomLayout,
            80,
            0,
            -ScreenUtil.getNavigationBarHeight(requireContext()),
        )
        binding.stickerTimeLine.isClickable = false
    }

    /**
     * Progress moves the timeline only while the preview is playing.
     */
    private fun seekPreview(progress: Int) {
        if (binding.stickerMediaPreview.isPlaying()) {
            binding.playPreview.scrollToTime(progress)
        }
    }

    /**
     * Drops the rectangle whose index matches the sticker, which keeps the two lists aligned. It
     * also flags the next visibility pass to pick the last sticker.
     */
    private fun onStickerRemoved(sticker: Sticker) {
        operated = true
        needsRefresh = true
        binding.playPreview.removeRec(mStickers!!.indexOf(sticker))
        if (doodleItems != null) {
            doodleItems!!.isEmpty()
        }
    }

    /**
     * Opens the sticker dialog for a preset group at most once.
     */
    fun showStickerIfGroup() {
        if (group != null && !groupShown) {
            groupShown = true
            binding.previewPlay.visibility = View.VISIBLE
            binding.stickerView.setDrawBorder(true)
            showStickerDialog()
        }
    }

    /**
     * Runs on the main thread. Each call resizes the sticker view to the preview size. The anchors
     * and sticker handles are set only on the first call.
     */
    override fun mediaPreviewLayout() {
        lifecycleScope.launch(Dispatchers.Main) {
            val stickerView = binding.stickerView
            val lp = stickerView.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = AppConfig.previewWidth
            lp.height = AppConfig.previewHeight
            stickerView.layoutParams = lp
            if (seekReady) {
                return@launch
            }
            binding.stickerView.setAnchorWidth(AppConfig.previewWidth.toFloat())
            binding.stickerView.setAnchorHeight(AppConfig.previewHeight.toFloat())
            seekReady = true
            setupStickerView()
        }
    }

    /**
     * Decodes on the IO dispatcher. A GIF becomes a list of frame bitmaps, and any other file
     * becomes one bitmap bounded by the configured maximum size. If decoding gives null, nothing
     * is added, but the loading indicator is still dismissed.
     */
    fun addStickerFromEvent(addStickerEvent: StickerGalleryEvent) {
        activity().showLoading("")
        lifecycleScope.launch(Dispatchers.IO) {
            val path = addStickerEvent.path
            val drawableSticker: DrawableSticker? = if (addStickerEvent.isGif) {
                GifLoader.loadFromPath(requireContext(), path).let { DrawableSticker(it.getBitmaps()) }
            } else {
                BitmapLoader.decodeBitmap(path, 0, AppConfig.maxBitmapWidth, AppConfig.maxBitmapHeight)
                    ?.let { DrawableSticker(BitmapDrawable(it), true) }
            }
            drawableSticker?.setGif(addStickerEvent.isGif)
            drawableSticker?.setPath(path)
            withContext(Dispatchers.Main) {
                if (drawableSticker != null) {
                    addStickerToView(drawableSticker)
                }
                activity().dismissLoading()
            }
        }
    }

    /**
     * A group argument also loads the repository's default music into the preview.
     */
    override fun onReadArguments(bundle: Bundle?) {
        group = bundle?.getString("group")

        if (group != null) {
            val repository = MediaDataRepository.getInstance()
            repository.setDefaultMusic()
            val musicList: List<AudioMediaItem> = repository.audioList
            binding.stickerMediaPreview.setMusicSource(musicList, emptyList())
        }
    }

    override fun createBinding(inflater: LayoutInflater): FragmentEditStickerBinding =
        FragmentEditStickerBinding.inflate(inflater)

    fun getStickerDialog(): MyStickerDialogFragment? {
        return mStickerDialog
    }

    /**
     * Returns true to consume the back press while there are changes, after showing the save
     * prompt.
     */
    override fun onBackPressed(): Boolean {
        if (operated) {
            showSaveDraftDialog()
            return true
        }
        return false
    }

    /**
     * Without changes, a group launch first starts EditorActivity and sets a result. The activity
     * then either handles back itself, if it is an EditorActivity, or finishes.
     */
    override fun handleBack() {
        if (operated) {
            showSaveDraftDialog()
        } else {
            if (group != null) {
                activity().startActivityClass(EditorActivity::class.java)
                activity().setResult(-1)
            }
            if (activity() is EditorActivity) {
                activity().onBackPressed()
            } else {
                activity().finish()
            }
        }
    }

    /**
     * Media is loaded before state is read, so a saved record list from the bundle replaces
     * whatever loadMediaData set.
     */
    override fun onInitView(
        rootView: View?,
        inflater: LayoutInflater?,
        savedInstanceState: Bundle?,
    ) {
        super.onInitView(rootView, inflater, savedInstanceState)
        loadMediaData(arguments, savedInstanceState)
        if (savedInstanceState != null) {
            Analytics.log()
            operated = savedInstanceState.getBoolean("isOperate")
            mDrawableStickerItemInfos =
                savedInstanceState.getSerializable(
                    "mDrawableStickerItemInfos",
                ) as ArrayList<DrawableStickerItemInfo>?
        }
        if (activity() is EditorActivity) {
            editorViewModel = ViewModelProvider(
                activity(),
            )[EditorViewModel::class.java]
        }
        ViewModelProvider(this)[StickerViewModel::class.java]
        binding.addBtn.setOnClickListener(this)
        binding.stickerMediaPreview.setOnClickListener(this)
        binding.previewPlay.setOnClickListener(this)
        binding.stickerTimeLine.setOnClickListener(this)
        // Registration errors are swallowed, so a failed register does not stop view setup.
        try {
            AppBus.getInstance().register(this)
        } catch (ignored: Exception) {
        }
        binding.previewPlay.visibility = View.VISIBLE
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play)
        binding.stickerMediaPreview.setMediaPreviewCallback(this)
        binding.stickerView.setOnSizeChangedListener(this)
        FontManager.init()
        binding.btnSave.setOnClickListener { v: View? ->
            onSaveClicked()
        }
        binding.toolbar.setNavigationOnClickListener { v: View? ->
            onBackClicked()
        }
        // Waits 300 and then for the record load job, so restoreStickers in the cover callback
        // sees the loaded list instead of the empty placeholder.
        lifecycleScope.launch {
            delay(300)
            stickerInfoLoad?.join()
            initPreviewListeners(savedInstanceState != null)
        }
        FontManager.init()
    }

    /**
     * 左右拖动贴纸时切换
     */
    override fun onStickerViewLayout(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // Re-fits every sticker after the sticker view's size changes. The code treats left and
        // top as the new width and height. First it records each sticker's scale relative to the
        // anchor width over right, its center as a fraction of the preview size, and its angle.
        // Then it resets each matrix and re-applies them at the new size.
        if (v.id == R.id.sticker_view) {
            val stickerList: List<Sticker> = binding.stickerView.stickers
            val scaleAndLocation: MutableList<Array<Float>> = ArrayList()
            for (sticker in stickerList) {
                val mappedPoint: PointF = binding.stickerView.getStickerCenter(sticker)
                val stickerScale = sticker.currentScale
                val ratio =
                    stickerScale * binding.stickerView.anchorWidth / right
                val locationx = mappedPoint.x / AppConfig.previewWidth
                val locationy = mappedPoint.y / AppConfig.previewHeight
                val stickerDeg = sticker.currentAngle
                scaleAndLocation.add(
                    arrayOf(
                        ratio,
                        locationx,
                        locationy,
                        stickerDeg,
                    ),
                )
            }

            halfWidth = left / 2f
            halfHeight = top / 2f
            lifecycleScope.launch(Dispatchers.IO) {
                DebugLog.log("onStickerViewLayout", "width==$left, height==$top")
            }
            val newStickerList = binding.stickerView.stickers
            var num = 0
            for (sticker in newStickerList) {
                sticker.matrix.reset()
                binding.stickerView.setDefaultStickerPosition(sticker)
                val newTransx: Float = left * scaleAndLocation[num][1]
                val newTransY: Float = top * scaleAndLocation[num][2]
                binding.stickerView.translateSticker(sticker, newTransx, newTransY)
                // For example, scale 1 with anchor 720 and right 720 gives a ratio of 1. A new
                // width of 360 then gives a target scale of 360*1/720 = 0.5. The target is divided
                // by the current scale because scaleSticker applies a factor.
                val scale: Float =
                    left * scaleAndLocation[num][0] / binding.stickerView.anchorWidth
                binding.stickerView.scaleSticker(
                    sticker,
                    (
                        scale / sticker.currentScale
                        ),
                    (
                        scale / sticker.currentScale
                        ),
                )
                binding.stickerView.rotateSticker(sticker, scaleAndLocation[num][3])
                num++
            }
            binding.stickerView.invalidate()
        }
    }

    /**
     * 点击选择添加贴纸页返回后回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with an OK result is handled. The path is read with !!, and a
        // ".gif" ending in any letter case marks it as a GIF.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringExtra("sticker_photo_path")
            var isGif = false
            if (path!!.lowercase(Locale.getDefault()).endsWith(".gif")) {
                isGif = true
            }
            addStickerFromEvent(
                StickerGalleryEvent(
                    path,
                    isGif,
                    0,
                    true,
                ),
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Refuses to add a sticker when the cursor is within 500 of the end. For example, a
            // total of 10000 with the cursor at 9600 is over 9500, so a toast is shown instead.
            R.id.add_btn -> {
                if (binding.playPreview.starTime > binding.stickerMediaPreview.totalTime - 500) {
                    ToastUtils.show(
                        requireContext(),
                        getString(R.string.preview_last_one_second_tip),
                    )
                    return
                }
                binding.stickerMediaPreview.pause()
                binding.previewPlay.visibility = View.VISIBLE
                binding.stickerView.setDrawBorder(true)
                showStickerDialog()
            }

            R.id.sticker_media_preview -> {
                if (binding.stickerMediaPreview.isPlaying()) {
                    binding.stickerMediaPreview.pause()
                    binding.stickerView.setDrawBorder(true)
                    binding.previewPlay.visibility = View.VISIBLE
                }
            }

            R.id.preview_play -> {
                binding.stickerMediaPreview.togglePlay()
                if (binding.stickerMediaPreview.isPlaying()) {
                    binding.previewPlay.visibility = View.INVISIBLE
                    binding.stickerView.setDrawBorder(false)
                } else {
                    binding.stickerView.setDrawBorder(true)
                }
            }

            // On confirm, the keyboard is hidden from any focused field and the popup is closed.
            // The rectangle gets the validated times, and the preview and timeline jump to the
            // midpoint: 2000 and 6000 give 4000.
            R.id.rl_ok -> if (validateTimeRange(false, false)) {
                listOf<View?>(
                    minEdit,
                    secEdit,
                    msEdit,
                    bottomMinEdit,
                    bottomSecEdit,
                    bottomMsEdit,
                ).forEach {
                    if (it != null && it.isFocused) {
                        SoftKeyboardObserver.hideKeyboard(it)
                    }
                }
                clipProgressDialog!!.dismiss()
                binding.playPreview.updateRec(selectedPosition, startTime, endTime)
                val mid = ((startTime + endTime) / 2).toInt()
                binding.stickerMediaPreview.seekTo(mid)
                binding.playPreview.scrollToTime(
                    mid,
                )
            }

            // Copies the timeline position into the start fields, but only if validateTimeRange
            // accepts it.
            R.id.start_image_to_pasue_time -> {
                //获取开始的暂停时间
                currentPosition = binding.playPreview.starTime
                if (validateTimeRange(true, false)) {
                    showStartTime(currentPosition)
                }
            }

            R.id.end_image_to_pasue_time -> {
                //获取结束的暂停时间
                currentPosition = binding.playPreview.starTime
                if (validateTimeRange(false, true)) {
                    showEndTime(currentPosition)
                }
            }

            R.id.sticker_time_line -> {
                showTimeLineDialog()
            }
        }
    }

    /**
     * Unregisters from the bus and releases the preview. Listeners are detached only while a
     * binding still exists; the frame helper is released either way.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            AppBus.getInstance().unregister(this)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        if (hasBinding()) {
            binding.stickerMediaPreview.release()
            binding.stickerView.setOnSizeChangedListener(null)
            binding.playPreview.setAddRecInfoListener(null)
            binding.playPreview.setOnSeekToProgressListener(null)
            binding.playPreview.setScrollToRecListener(null)
        }
        stickerTimeHelper.release()
    }

    /**
     * Called when playback finishes. The UI update is posted to the main thread, and the preview
     * is reset right away.
     */
    override fun onFinish() {
        activity()
            .runOnUiThread(Runnable { this.onPreviewFinished() })
        binding.stickerMediaPreview.reset()
    }

    /**
     * This save path also emits true on the editor view model's flow before leaving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.agree_save) {
            lifecycleScope.launch(Dispatchers.IO) {
                saveStickers()
                editorViewModel?.stickerSavedFlow?.emit(true)
                withContext(Dispatchers.Main) {
                    finishAfterSave()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pausing the fragment pauses playback and shows the play button again.
     */
    override fun onPause() {
        super<ViewBindingFragment>.onPause()

        if (binding.stickerMediaPreview.isPlaying()) {
            binding.stickerMediaPreview.pause()
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    /**
     * Clears operated first so that the back handling in this class does not show the save prompt
     * again.
     */
    private fun finishAfterSave() {
        operated = false
        activity().onBackPressed()
    }

    /**
     * Stores the current timeline position as the seek time, the changed flag, and a fresh
     * snapshot of the sticker records. onInitView and loadMediaData read these back. The cast
     * requires the record list to be an ArrayList.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Analytics.log()
        mediaConfig!!.setSeekTime(binding.playPreview.starTime.toInt())
        outState.putParcelable("mediaConfig", mediaConfig)
        outState.putBoolean("isOperate", operated)
        collectStickerItems()
        outState.putSerializable(
            "mDrawableStickerItemInfos",
            mDrawableStickerItemInfos as ArrayList<DrawableStickerItemInfo>,
        )
    }

    /**
     * Progress is reported off the main thread, so the timeline update is posted to the UI thread.
     */
    override fun progress(progress: Int) {
        activity().runOnUiThread(
            Runnable {
                this@EditStickerFragment.seekPreview(
                    progress,
                )
            },
        )
    }

    /**
     * Like loadMediaData, but it clears the doodle list first, keeps any existing mediaConfig,
     * reads saved records synchronously and then starts the preview listeners right away.
     */
    fun reloadMediaData() {
        mediaItems = MediaDataRepository.getInstance().dataOperateCopy
        doodleItems = MediaDataRepository.getInstance().doodleSticker
        doodleList.clear()
        doodleList.addAll(MediaDataRepository.getInstance().doodleCharacter)
        doodleList.addAll(MediaDataRepository.getInstance().doodleTypeList)
        audioList = MediaDataRepository.getInstance().audioList
        if (mediaConfig == null) {
            val enable =
                SharedPreferencesUtil.getBoolean("tag_music_fade", true)
            val ratioType =
                RatioType.getRatioType(
                    SharedPreferencesUtil.getString(
                        "edit_ratio_select" + MediaDataRepository.getInstance().getProjectID(),
                        RatioOption.DEFAULT.getKey(),
                    ),
                )

            mediaConfig = MediaConfig.Builder()
                .setMusicFade(enable)
                .setRatioType(ratioType)
                .build()
        }
        mediaConfig!!.setBackgroundInfo(MediaDataRepository.getInstance().backroundInfoCopy)
        binding.stickerMediaPreview.setDataSource(mediaItems!!, doodleList, mediaConfig!!, mediaConfig!!.getSeekTime())
        binding.stickerMediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        binding.stickerMediaPreview.setMusicSource(audioList, emptyList())
        this.mDrawableStickerItemInfos = ArrayList()
        if (doodleItems != null) {
            this.mDrawableStickerItemInfos = SharedPreferencesUtil.getList(
                "save_local_drawable_doodle" + MediaDataRepository.getInstance().getProjectID(),
                DrawableStickerItemInfo::class.java,
            )
        }
        initPreviewListeners()
    }

    /**
     * Records where playback stopped. It also shows the time-line button when a rectangle is
     * selected.
     */
    override fun pause() {
        currentPosition =
            binding.stickerMediaPreview.curPosition.toLong()
        if (hasSelection) {
            activity().runOnUiThread(
                Runnable {
                    this@EditStickerFragment.showStickerIndicator()
                },
            )
        }
    }

    /**
     * Bus subscriber: gallery picks arrive here and take the same path as picks returned to
     * onActivityResult.
     */
    @Subscribe
    fun setAddStickerEvent(addStickerEvent: StickerGalleryEvent) {
        addStickerFromEvent(addStickerEvent)
    }

    /**
     *  恢复贴纸设置
     */
    private fun restoreStickers(drawableStickerItemInfos: List<DrawableStickerItemInfo>) {
        for (drawableStickerItemInfo in drawableStickerItemInfos) {
            val time = drawableStickerItemInfo.getStartTime()
            val endTime = drawableStickerItemInfo.getEndTime()
            if (time >= binding.stickerMediaPreview.totalTime) {
                continue
            }
            if (time < binding.stickerMediaPreview.totalTime &&
                endTime > binding.stickerMediaPreview.totalTime
            ) {
                drawableStickerItemInfo.setEndTime(binding.stickerMediaPreview.totalTime.toLong())
            }
            val scale = drawableStickerItemInfo.getScale()
            val degree = drawableStickerItemInfo.getDegree()
            // A translate value above 1 is taken as a pixel offset from the center and turned into
            // a fraction clamped to 0.2..0.8. For example, 200 in a 720 preview gives
            // (200+360)/720 ≈ 0.78.
            if (drawableStickerItemInfo.getTranslateX() > 1f) {
                drawableStickerItemInfo.setTranslateX((drawableStickerItemInfo.getTranslateX() + AppConfig.previewWidth / 2f) / AppConfig.previewWidth)
                if (drawableStickerItemInfo.getTranslateX() > 0.8f) {
                    drawableStickerItemInfo.setTranslateX(0.8f)
                } else if (drawableStickerItemInfo.getTranslateX() < 0.2f) {
                    drawableStickerItemInfo.setTranslateX(0.2f)
                }
            }
            if (drawableStickerItemInfo.getTranslateY() > 1f) {
                drawableStickerItemInfo.setTranslateY((drawableStickerItemInfo.getTranslateY() + AppConfig.previewHeight / 2f) / AppConfig.previewHeight)
                if (drawableStickerItemInfo.getTranslateY() > 0.8f) {
                    drawableStickerItemInfo.setTranslateY(0.8f)
                } else if (drawableStickerItemInfo.getTranslateY() < 0.2f) {
                    drawableStickerItemInfo.setTranslateY(0.2f)
                }
            }
            // Turns the fraction back into an offset from the preview center, so 0.5 gives 0.
            val transX: Float =
                drawableStickerItemInfo.getTranslateX() * AppConfig.previewWidth - AppConfig.previewWidth / 2f
            val transY: Float =
                drawableStickerItemInfo.getTranslateY() * AppConfig.previewHeight - AppConfig.previewHeight / 2f
            val path = drawableStickerItemInfo.getPath()
            val drawableId = drawableStickerItemInfo.getDrawableId()
            val isGif = drawableStickerItemInfo.isGif()
            val drawableSticker: DrawableSticker
            // GIF records load frames from a PAG file when the path ends in ".pag". Otherwise they
            // load from the path when the id is 0 or -1, and from the raw resource id in all other
            // cases.
            if (isGif) {
                val drawables: List<Bitmap>
                if (path!!.endsWith(".pag")) {
                    val file = PAGFile.Load(
                        path,
                    )
                    drawables = PagFrameExtractor.extractFrames(file)
                } else {
                    if (drawableId == 0 || drawableId == -1) {
                        drawables =
                            GifLoader.loadFromPath(
                                requireContext(),
                                path,
                            )!!.getBitmaps()
                    } else {
                        val gifDrawable = GifLoader.loadFromRawRes(
                            requireContext(),
                            drawableId,
                        )
                        drawables = gifDrawable.getBitmaps()
                    }
                }
                drawableSticker = DrawableSticker(drawables)
                drawableSticker.setGif(drawableStickerItemInfo.isGif())
            } else {
                // For a still image, a drawableId of 0 means the picture is decoded from the path.
                // If decoding fails, this sticker is skipped and the remaining ones are still
                // restored.
                if (drawableId != 0) {
                    drawableSticker = DrawableSticker(resources.getDrawable(drawableId), true)
                } else {
                    val bitmap =
                        BitmapLoader.decodeBitmap(path, 0, AppConfig.maxBitmapWidth, AppConfig.maxBitmapHeight)
                            ?: continue
                    drawableSticker = DrawableSticker(BitmapDrawable(bitmap), true)
                }
            }
            drawableSticker.setFlippedHorizontally(
                (drawableStickerItemInfo.getFlipState() and 1) == 1,
            )
            drawableSticker.setFlippedVertically(
                (drawableStickerItemInfo.getFlipState() and 2) == 2,
            )
            drawableSticker.setPath(path)
            drawableSticker.setDrawableId(drawableId)
            // Starts hidden. applyStickerVisibility reveals it when the timeline reaches its
            // range.
            drawableSticker.setHide(true)
            binding.stickerView.addSticker(drawableSticker)
            // Position, then scale as a factor over the current scale, then rotation.
            binding.stickerView.translateSticker(drawableSticker, transX, transY)
            binding.stickerView.scaleSticker(
                drawableSticker,
                (
                    scale / drawableSticker.currentScale
                    ),
                (
                    scale / drawableSticker.currentScale
                    ),
            )
            binding.stickerView.rotateSticker(drawableSticker, degree)
            // The rectangle is appended in the same order as the sticker, with a negative start
            // clamped to 0.
            binding.playPreview.addRec(
                if (drawableStickerItemInfo.getStartTime() < 0) 0 else drawableStickerItemInfo.getStartTime(),
                drawableStickerItemInfo.getEndTime(),
            )

            DebugLog.log(
                "drawableStickerItemInfo-setDatas",
                (
                    (
                        (
                            (
                                (
                                    "drawableSticker.angel=" + drawableSticker.getMatrix() + ", scale==" + scale + ", degree==" + degree +
                                    ", transx=" + transX
                                ) +
                                ", transy==" + transY
                            ) +
                            ", startTime=" +
                            drawableStickerItemInfo.getStartTime()
                        ) +
                        ", endtime--" +
                        drawableStickerItemInfo.getEndTime()
                    ) +
                    ", currentScale===" +
                    drawableSticker.currentScale
                ),
            )
        }
        // Re-reads the view's list so that mStickers matches the rectangles just added.
        mStickers = binding.stickerView.stickers
    }

    /**
     * Rebuilds saved state from the live stickers. It clears the records, removes PAG and PICTURE
     * doodles from the repository (other kinds stay) and clears doodleItems. Then each sticker
     * becomes a new doodle typed by its ".pag" ending, timed by rectangle i, added to the
     * repository and filled with placement data. Finally the records are persisted. Every sticker
     * must be a DrawableSticker for the cast.
     */
    internal fun saveStickers() {
        if (mDrawableStickerItemInfos != null) {
            mDrawableStickerItemInfos!!.clear()
        }
        MediaDataRepository.getInstance().allDoodle?.removeAll {
            it.waterMarkType == WaterMarkType.PAG || it.waterMarkType == WaterMarkType.PICTURE
        }
        if (doodleItems != null) {
            doodleItems!!.clear()
        }
        for (i in mStickers!!.indices) {
            val drawableSticker = mStickers!![i] as DrawableSticker
            val doodleItem: DoodleItem
            if (drawableSticker.getPath().endsWith(".pag")) {
                doodleItem = DoodleItem(WaterMarkType.PAG)
            } else {
                doodleItem = DoodleItem(WaterMarkType.PICTURE)
            }
            hideOtherStickers(i)
            if (drawableSticker.isGif()) {
                doodleItem.setGif(true)
            }
            doodleItem.setResourceId(drawableSticker.drawableId)
            doodleItem.setPath(drawableSticker.getPath())
            doodleItem.setDurationInterval(
                DurationInterval(
                    binding.playPreview.getRecStartTime(i).toInt(),
                    binding.playPreview.getRecEndTime(i).toInt(),
                ),
            )

            // The item is added before fillDoodleItem sets its flip and bounds.
            MediaDataRepository.getInstance().addDoodleItem(doodleItem)
            fillDoodleItem(
                doodleItem,
                drawableSticker,
                binding.playPreview.getRecStartTime(i),
                binding.playPreview.getRecEndTime(i),
            )

            doodleItem.preTreament()
        }
        saveDrawableItems()
    }

    /**
     * Builds the same records as saveStickers without touching the repository, doodleItems or
     * sticker visibility. It runs for state saving, and a null sticker list yields an empty record
     * list.
     */
    private fun collectStickerItems() {
        if (mDrawableStickerItemInfos != null) {
            mDrawableStickerItemInfos!!.clear()
        }
        for (index in (mStickers?.indices ?: emptyList<Int>()).toList()) {
            val s = mStickers!![index]
            val drawableSticker = s as DrawableSticker
            var doodleItem: DoodleItem? = null
            if (drawableSticker.getPath().endsWith(".pag")) {
                doodleItem = DoodleItem(WaterMarkType.PAG)
            } else {
                doodleItem = DoodleItem(WaterMarkType.PICTURE)
            }
            if (drawableSticker.isGif()) {
                doodleItem.setGif(true)
            }
            doodleItem.setResourceId(drawableSticker.drawableId)
            doodleItem.setPath(drawableSticker.getPath())
            doodleItem.setDurationInterval(
                DurationInterval(
                    binding.playPreview.getRecStartTime(index).toInt(),
                    binding.playPreview.getRecEndTime(index).toInt(),
                ),
            )
            val drawableStickerItemInfo = DrawableStickerItemInfo(
                binding.playPreview.getRecStartTime(index),
                binding.playPreview.getRecEndTime(index),
            )
            drawableStickerItemInfo.setPath(doodleItem.getPath())
            drawableStickerItemInfo.setDrawableId(drawableSticker.drawableId)
            drawableStickerItemInfo.setDegree(drawableSticker.currentAngle)
            drawableStickerItemInfo.setScale(drawableSticker.currentScale)
            val pointF = binding.stickerView.getStickerCenter(drawableSticker)
            drawableStickerItemInfo.setTranslateX(pointF.x / AppConfig.previewWidth)
            drawableStickerItemInfo.setTranslateY(pointF.y / AppConfig.previewHeight)
            drawableStickerItemInfo.setCenterX(pointF.x)
            drawableStickerItemInfo.setCenterY(pointF.y)
            drawableStickerItemInfo.setGif(drawableSticker.isGif())
            drawableStickerItemInfo.setFlipState(
                (if (drawableSticker.isFlippedVertically()) 2 else 0) +
                    (if (drawableSticker.isFlippedHorizontally()) 1 else 0),
            )
            mDrawableStickerItemInfos?.add(drawableStickerItemInfo)
        }
    }

    companion object
}
