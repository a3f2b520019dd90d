/*
 * Lets the user draw a crop window over a video, preview the cropped frame, and export it through
 * an ffmpeg crop task run by MediaExportManager. parseIntent and afterCreate load the clip from
 * MediaDataRepository, or from a VIEW or SEND intent. initCropView then gives CropImageView a
 * blank bitmap the size of the video so the crop window can sit over the GL preview. Pressing
 * tv_ok stores the window as fractions in the item's cropTexture, and ok_btn runs startExport,
 * which turns those fractions into pixels in cropRectArray. In edit-clip mode the result goes back
 * to the caller; otherwise the file is recorded as a project video and ExportSuccessActivity
 * opens.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.VideoGLTextureView
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.VmActivityVideoCropBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.ProjectVideo
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.getClassSimpleName
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import com.prisario.videoeditor.view.crop.CropImageView
import com.prisario.videoeditor.view.dialog.CropSizeDialog
import com.prisario.videoeditor.view.seekbar.MySeekbar
import media.view.CollectionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.BitmapLoader
import java.util.Date
import com.prisario.videoeditor.utils.ScreenUtil
import toast.ToastUtils
import photo.video.maker.music.slideshow.R

class CropVideoActivity : ViewBindingActivity<VmActivityVideoCropBinding>(), View.OnClickListener,
    CropImageView.OnCropImageCompleteListener, CropImageView.OnCropWindowSizeChangeListener {

    /**
     * Width of the blank bitmap built in initCropView, after any rotation swap; passed to
     * CropSizeDialog with imageHeight as the image bounds.
     */
    private var imageWidth = 0

    private var imageHeight = 0

    /**
     * Current crop window size, kept in sync by onCropWindowSizeChanged and applyCropRect; read by
     * the ratio switch and CropSizeDialog.
     */
    private var cropWidth = 0

    private var cropHeight = 0

    private var fromStickerGallery = false

    /**
     * Ratio button that is currently highlighted; lateinit, so initViews must assign it before any
     * onRatioSelected call.
     */
    private lateinit var selectedRatioLayout: LinearLayout

    private var cropSizeDialog: CropSizeDialog? = null

    private var mediaItems: List<MediaItem>? = null

    /**
     * Set when a seekbar drag starts so playback can resume after the drag ends.
     */
    private var wasPlaying = false

    /**
     * True when the launching intent carries edit_clip_crop. It changes the output path, shows a
     * loading text instead of exportPop, and returns a result instead of opening the success
     * screen.
     */
    private var editClipCrop = false

    /**
     * Set by the export popup's cancel action so the following onFailed callback shows no error
     * toast; onFailed clears it again.
     */
    var exportCancelled = false

    var exportPop: BaseExportPop? = null
        private set

    /**
     * Pixel crop values in the order width, height, x, y; filled by startExport and handed to
     * VideoEditManager.videoCrop.
     */
    val cropRectArray = IntArray(4)

    /**
     * Construction time, used only for the resume-time log in onResume.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Expects the image view at child 0 and the label at child 1, and tints both with the theme
     * color or a fixed color constant.
     */
    private fun setRatioButtonSelected(layout: LinearLayout, selected: Boolean) {
        val color = if (selected) resources.getColor(R.color.activity_theme) else -7434610
        (layout.getChildAt(0) as AppCompatImageView).setColorFilter(color)
        (layout.getChildAt(1) as TextView).setTextColor(color)
        // onRatioSelected reads isSelected to skip reconfiguring a ratio that is already active.
        layout.isSelected = selected
    }

    /**
     * Fills the icon and label found by id and sends the button's clicks to onClick, where its id
     * picks the ratio.
     */
    private fun bindRatioButton(layout: LinearLayout, @DrawableRes iconRes: Int, @StringRes nameRes: Int) {
        layout.findViewById<AppCompatImageView>(R.id.btn_icon).setImageResource(iconRes)
        layout.findViewById<TextView>(R.id.btn_name).setText(nameRes)
        layout.setOnClickListener(this)
    }

    /**
     * Same as bindRatioButton, but takes literal label text instead of a string resource.
     */
    private fun bindRatioButtonText(layout: LinearLayout, @DrawableRes iconRes: Int, text: String) {
        layout.findViewById<AppCompatImageView>(R.id.btn_icon).setImageResource(iconRes)
        layout.findViewById<TextView>(R.id.btn_name).text = text
        layout.setOnClickListener(this)
    }

    /**
     * On the IO dispatcher this reads the width, height and rotation of the first item and builds
     * a transparent ARGB_4444 bitmap in the displayed orientation. Back on the main thread the
     * bitmap goes into CropImageView. If the size is zero, the screen shows a toast and closes.
     */
    private fun initCropView() {
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // The first item must be a VideoMediaItem; a null list or another type makes this
                // cast throw.
                val videoMediaItem = mediaItems?.get(0) as VideoMediaItem
                // width, height, rotation
                val imageProperty = BitmapLoader.getVideoInfo(videoMediaItem.getFinalPath(true))
                var width: Int
                var height: Int
                // A quarter-turn rotation swaps the sides so the bitmap matches the shown frame: a
                // 1920x1080 video with rotation 90 gives a 1080x1920 bitmap.
                if (imageProperty[2] == 90 || imageProperty[2] == 270) {
                    width = imageProperty[1]
                    height = imageProperty[0]
                } else {
                    width = imageProperty[0]
                    height = imageProperty[1]
                }
                // A zero side means the video info could not be read; null tells the caller to
                // close the screen.
                return@withContext if (width == 0 || height == 0) {
                    null
                } else {
                    // The item keeps the unswapped stored size plus the rotation, not the swapped
                    // bitmap size.
                    mediaItems?.get(0)?.width = imageProperty[0]
                    mediaItems?.get(0)?.height = imageProperty[1]
                    mediaItems?.get(0)?.rotation = imageProperty[2]
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444).apply {
                        // drawColor(0) fills the bitmap with fully transparent pixels, so only the
                        // crop window is visible.
                        Canvas(this).drawColor(0)
                    }
                }
            }
            if (bitmap == null) {
                ToastUtils.showToast(this@CropVideoActivity, getString(R.string.file_not_exist))
                finish()
                return@launch
            }
            binding.cropImageView.setImageBitmap(bitmap)
            // Restores a crop rect passed in by a caller; refreshCropWindow is posted so it runs
            // after the view has been laid out.
            val rect = intent.getParcelableExtra<Rect>("CROP_BITMAP_SIZE")
            if (rect != null) {
                binding.cropImageView.setCropRect(rect)
                binding.cropImageView.post { binding.cropImageView.refreshCropWindow() }
            }
            // Recorded after the bitmap is set, so CropSizeDialog sees 0x0 until this coroutine
            // finishes.
            imageWidth = bitmap.width
            imageHeight = bitmap.height
        }
    }

    /**
     * Returns the crop result to the caller: CROP_PATH always, and CROP_BITMAP_SIZE only when the
     * rect is not the full bitmap. With a 1080x1920 bitmap, a rect of (0,0,1080,1920) is left out,
     * while (0,100,1080,1820) is included.
     */
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // Skipped once the activity is finishing so no result is set after finish().
        if (isFinishing) {
            return
        }
        val resultCode = if (result.error == null) RESULT_OK else RESULT_CANCELED
        val intent = Intent()
        intent.putExtra("CROP_PATH", result.uri.path)
        val originalBitmapRect = result.cropRect
        if (originalBitmapRect.left != 0 || originalBitmapRect.top != 0 || originalBitmapRect.right != result.originalBitmap.width || originalBitmapRect.bottom != result.originalBitmap.height) {
            intent.putExtra("CROP_BITMAP_SIZE", originalBitmapRect)
        }
        setResult(resultCode, intent)
        finish()
    }

    /**
     * Clears any confirmed crop and, when the pressed button is not already active, moves the
     * highlight and sets the crop view's aspect lock. Free mode shows the switch that can lock the
     * current proportions. In every case the crop window and tv_ok reappear and the preview goes
     * back to the full frame.
     */
    fun onRatioSelected(v: View, fixedAspectRatio: Boolean, vararg aspectRatio: Int) {
        ((mediaItems!!)[0] as VideoMediaItem).cropTexture = null
        if (!v.isSelected) {
            binding.ivRatioSwitch.visibility = if (fixedAspectRatio) View.GONE else View.VISIBLE
            binding.ivRatioSwitch.isSelected = false
            binding.ivRatioSwitch.isSelected = false
            setRatioButtonSelected(selectedRatioLayout, false)
            selectedRatioLayout = v as LinearLayout
            binding.cropImageView.setFixedAspectRatio(fixedAspectRatio)
            if (fixedAspectRatio) {
                // Only the first two varargs are read, and only when the ratio is fixed; free mode
                // passes 0, 0 that are never used.
                binding.cropImageView.setAspectRatio(aspectRatio[0], aspectRatio[1])
            }
            setRatioButtonSelected(selectedRatioLayout, true)
        }
        binding.cropImageView.showView()
        binding.tvOk.showView()
        binding.okBtn.hideView()
        // ADAPTER undoes the CUSTOM ratio set by tv_ok, so the whole frame shows again for
        // recropping.
        binding.videoPreview.setRatio(RatioType.ADAPTER, 0, 0)
    }

    fun startExport() {
        binding.videoPreview.getMediaConfig().getBackgroundInfo().setBackroundType(4)
        // Only the standalone tool shows the export popup; edit-clip mode shows a percentage
        // through showLoading.
        if (!editClipCrop) {
            exportPop = EditorConfigProvider.createExportPop(this, null) {
                exportCancelled = true
                MediaExportManager.getInstance().cancel()
                MediaExportManager.setCallback(null)
                binding.videoPreview.onExportCanceled()
            }
            // The popup shows the output size only when the preview config has a non-zero width
            // and height.
            if (binding.videoPreview.getMediaConfig().getWidth() != 0 && binding.videoPreview.getMediaConfig().getHeight() != 0) {
                exportPop?.onValuesChanged(
                    binding.videoPreview.getMediaConfig().getWidth(), binding.videoPreview.getMediaConfig().getHeight()
                )
            }
            exportPop?.show(binding.root)
        }
        MediaExportManager.getInstance().attach(application)
        binding.videoPreview.onExportStart()
        val mediaItem = (mediaItems!!)[0]
        val videoMediaItem = mediaItem as VideoMediaItem
        val cropTexture = videoMediaItem.cropTexture
        // Converts the normalized corners stored by tv_ok (l,t,l,b,r,t,r,b) into pixels from
        // indices 0, 1, 6 and 7. With l=0.1, t=0.2, r=0.6, b=0.7 on 1920x1080, this gives width
        // 960, height 540, x 192 and y 216. If cropTexture is null, the array keeps its earlier
        // values, which are zeros on the first export.
        if (cropTexture != null) {
            val pixel = mediaItem.realWidthHeight
            // toInt truncates toward zero, so fractional pixels are dropped before the even-size
            // adjustment below.
            var rectWidth = ((cropTexture[6] - cropTexture[0]) * pixel[0]).toInt()
            cropRectArray[0] = rectWidth
            var rectHeight = ((cropTexture[7] - cropTexture[1]) * pixel[1]).toInt()
            cropRectArray[1] = rectHeight
            val rectX = (cropTexture[0] * pixel[0]).toInt()
            cropRectArray[2] = rectX
            val rectY = (cropTexture[1] * pixel[1]).toInt()
            cropRectArray[3] = rectY
            // When width is odd, it drops by one so it becomes even. For 501, width becomes 500.
            // Height is handled the same way.
            if ((rectWidth and 1) == 1) {
                cropRectArray[0] = --rectWidth
            }
            if ((rectHeight and 1) == 1) {
                cropRectArray[1] = --rectHeight
            }
        }
        // Edit-clip output goes under the current project's folder; the standalone tool writes to
        // the general export path.
        val cropPath = if (editClipCrop) PathUtil.getProjectVideoPath(MediaDataRepository.getProjectID()) else PathUtil.getExportVideoPath()
        MediaExportManager.getInstance().attach(this)
        if (CollectionUtils.isEmpty(videoMediaItem.path)) {
            return
        }
        // The task gets the duration divided by 1000 (12500 becomes 12.5), while execute gets the
        // undivided value as an Int.
        val videoEditManager = VideoEditManager.videoCrop(
            videoMediaItem.path, cropPath, cropRectArray, mediaItem.duration / 1000.0f
        )
        val backroundTask = BackroundTask(videoEditManager, FfmpegTaskType.COMMON_TASK)
        MediaExportManager.getInstance().execute(
            backroundTask, mediaItem.duration.toInt(),
            object : MediaExportManager.TaskCallback {
                // A failure that follows a user cancel is silent and resets the flag for the next
                // export. Otherwise the popup and toast are handled on the UI thread, because the
                // callback thread is not assumed to be the main one.
                override fun onFailed() {
                    if (exportCancelled) {
                        exportCancelled = false
                    } else {
                        runOnUiThread {
                            exportPop?.dismiss()
                            ToastUtils.showToast(this@CropVideoActivity, getString(R.string.murge_fail))
                        }
                    }
                }

                override fun onSuccess(path: String) {
                    // Edit-clip mode hands back the new file path and the even-adjusted crop width
                    // and height, then closes without adding a project record.
                    if (editClipCrop) {
                        val intent = Intent()
                        intent.putExtra("edit_clip_crop", cropPath)
                        intent.putExtra("param1", cropRectArray[0])
                        intent.putExtra("param2", cropRectArray[1])
                        setResult(RESULT_OK, intent)
                        this@CropVideoActivity.finish()
                        return
                    }
                    // Inserts the project record on the Default dispatcher so the database write
                    // stays off the main thread.
                    lifecycleScope.launch(Dispatchers.Default) {
                        val projectVideo = ProjectVideo()
                        projectVideo.duration = mediaItems?.get(0)?.duration ?: 0L
                        projectVideo.createTime = Date()
                        projectVideo.updateTime = Date()
                        projectVideo.path = cropPath
                        projectVideo.name = FileUtils.getFileName(cropPath)
                        ProjectDataHelper.insertProjectVideo(projectVideo)
                    }
                    // Media scan and the saved notice make the new file visible outside the app
                    // before the success screen opens.
                    FileUtils.scanFile(applicationContext, cropPath)
                    FileUtils.notifyFileSaved(this@CropVideoActivity, cropPath)
                    val intent = Intent(this@CropVideoActivity, ExportSuccessActivity::class.java)
                    intent.putExtra("murge_path", cropPath)
                    intent.putExtra("tool_crop_video", true)
                    startActivity(intent)
                    this@CropVideoActivity.finish()
                    if (!editClipCrop) {
                        MediaDataRepository.onDestory()
                    }
                    runOnUiThread { exportPop?.dismiss() }
                }

                // Progress is only shown while the activity is at least RESUMED; updates in other
                // states are dropped.
                override fun progress(progress: Int) {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        runOnUiThread { showExportProgress(progress) }
                    }
                }
            })
        // Starts the edit-clip loading text at 0% before the first progress callback arrives.
        if (editClipCrop) {
            showLoading("0%")
        }
    }

    /**
     * With an empty repository the screen only proceeds for edit-clip launches or a video handed
     * over by another app; every other launch calls finish() and returns true.
     */
    override fun onPreCreate(savedInstanceState: Bundle?): Boolean {
        if (MediaDataRepository.getDataOperate().isEmpty()) {
            intent?.let {
                // A video viewed or shared from another app is read into the repository in parseIntent.
                if (it.getBooleanExtra("edit_clip_crop", false) || it.action == Intent.ACTION_VIEW || it.action == Intent.ACTION_SEND) {
                    return super.onPreCreate(savedInstanceState)
                }
            }
            finish()
            return true
        }
        return super.onPreCreate(savedInstanceState)
    }

    /**
     * Called by CropSizeDialog with a typed size; stores it and resizes the crop window to that
     * size.
     */
    fun applyCropRect(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
        binding.cropImageView.showView()
        binding.tvOk.showView()
        binding.cropImageView.setCropWindowSize(width, height)
    }

    /**
     * Binds the preview and export manager to this lifecycle and picks the clip list. Edit-clip
     * mode works on a clone of the item at edit_clip_index, and the index must be in range. The
     * standalone mode uses the repository list itself.
     */
    override fun parseIntent(intent: Intent?) {
        binding.videoPreview.bindLifecycle(lifecycle)
        editClipCrop = intent?.getBooleanExtra("edit_clip_crop", false) ?: false
        val mediaConfig = MediaConfig.Builder().setRatioType(RatioType.ADAPTER).setPreview(true)
        if (intent != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_SEND)) {
            // Another app's VIEW or SEND intent is loaded into the repository first, so the
            // lookups below find it.
            MediaDataRepository.openByEtraMedia(this, intent)
        }
        if (editClipCrop) {
            val index = intent!!.getIntExtra("edit_clip_index", 0)
            if (MediaDataRepository.getDataOperate().isNotEmpty()) {
                mediaItems = listOf(
                    (MediaDataRepository.getDataOperate()[index] as MediaItem).clone() as VideoMediaItem
                )
            }
            mediaConfig.setEditClip(true)
        } else {
            mediaItems = MediaDataRepository.getDataOperate()
        }
        // When edit-clip mode finds the repository empty, mediaItems stays null and the preview
        // gets no data.
        mediaItems?.let { binding.videoPreview.setData(it, mediaConfig.build()) }
        MediaExportManager.getInstance().bindLifecycle(lifecycle, application)
        MediaExportManager.getInstance().setLoadingCallback(LoadingConnectingCallback(this))
    }

    /**
     * Keeps cropWidth and cropHeight current while the user drags and shows them as "W x H".
     */
    override fun onCropWindowSizeChanged(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
        binding.cropSizeText.text = "$width x $height"
    }

    /**
     * Routes export progress to the loading text in edit-clip mode or to the popup otherwise.
     */
    fun showExportProgress(progress: Int) {
        if (editClipCrop) {
            showLoading("$progress%")
        } else {
            exportPop?.onChanged(progress)
        }
    }

    /**
     * Runs after super.afterCreate, and in both modes replaces mediaItems with a clone of the item
     * at edit_clip_index (default 0). It then resets the preview with a config that does not call
     * setEditClip and rebuilds the crop bitmap. An empty repository closes the screen.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        super.afterCreate(savedInstanceState)
        if (MediaDataRepository.getDataOperate().isEmpty()) {
            finish()
            return
        }
        val index = intent.getIntExtra("edit_clip_index", 0)
        mediaItems = listOf(
            (MediaDataRepository.getDataOperate()[index] as MediaItem).clone() as VideoMediaItem
        )
        binding.videoPreview.setData(
            mediaItems!!, MediaConfig.Builder().setRatioType(RatioType.ADAPTER).setPreview(true).build()
        )
        initCropView()
        // The seekbar range is the preview's total time, set again here because the preview data
        // was just replaced.
        binding.seekbar.setTime(binding.videoPreview.getTotalTime())
    }

    /**
     * Wires every click and crop listener to this activity and labels the ratio buttons. It
     * selects the free ratio, picks the OK button style for the mode, and connects the seekbar and
     * the preview callbacks.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        fromStickerGallery = intent.getBooleanExtra("stickegallery", false)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.layoutCropSize.setOnClickListener(this)
        binding.ivRatioSwitch.setOnClickListener(this)
        binding.cropImageView.setOnCropImageCompleteListener(this)
        binding.cropImageView.setOnCropWindowSizeChangeListener(this)
        binding.tvOk.setOnClickListener(this)
        // The crop bitmap can only be built here if parseIntent already found items.
        if (mediaItems != null && mediaItems!!.isNotEmpty()) {
            initCropView()
        }
        val layout0 = findViewById<LinearLayout>(R.id.btn_ratio_0)
        bindRatioButton(layout0, R.drawable.vector_ratio_free, R.string.ratio_free)
        bindRatioButtonText(findViewById(R.id.btn_ratio_1), R.drawable.vector_ratio_ig_1_1, "IG 1:1")
        bindRatioButtonText(findViewById(R.id.btn_ratio_2), R.drawable.vector_ratio_ig_4_5, "IG 4:5")
        bindRatioButtonText(findViewById(R.id.btn_ratio_3), R.drawable.vector_ratio_16_9, "16:9")
        bindRatioButtonText(findViewById(R.id.btn_ratio_4), R.drawable.vector_ratio_9_16, "9:16")
        bindRatioButtonText(findViewById(R.id.btn_ratio_5), R.drawable.vector_ratio_3_4, "3:4")
        bindRatioButtonText(findViewById(R.id.btn_ratio_6), R.drawable.vector_ratio_4_3, "4:3")
        bindRatioButtonText(findViewById(R.id.btn_ratio_7), R.drawable.vector_ratio_2_3, "2:3")
        bindRatioButtonText(findViewById(R.id.btn_ratio_8), R.drawable.vector_ratio_3_2, "3:2")
        bindRatioButtonText(findViewById(R.id.btn_ratio_9), R.drawable.vector_ratio_post_r, "Post")
        bindRatioButtonText(findViewById(R.id.btn_ratio_10), R.drawable.vector_ratio_1_2, "1:2")
        bindRatioButtonText(findViewById(R.id.btn_ratio_11), R.drawable.vector_ratio_igs_story, "Ins Story")
        bindRatioButtonText(findViewById(R.id.btn_ratio_12), R.drawable.vector_ratio_5_4, "5:4")
        bindRatioButtonText(findViewById(R.id.btn_ratio_13), R.drawable.vector_ratio_post_f, "Post")
        bindRatioButtonText(findViewById(R.id.btn_ratio_14), R.drawable.vector_ratio_cover_f, "Cover")
        bindRatioButtonText(findViewById(R.id.btn_ratio_15), R.drawable.vector_ratio_post_p, "Post")
        bindRatioButtonText(findViewById(R.id.btn_ratio_16), R.drawable.vector_ratio_a_4, "A4")
        bindRatioButtonText(findViewById(R.id.btn_ratio_17), R.drawable.vector_ratio_a_5, "A5")
        // The screen-ratio button is handled in onClick with the device screen size instead of a
        // fixed pair.
        val layout18 = findViewById<LinearLayout>(R.id.btn_ratio_18)
        bindRatioButton(layout18, R.drawable.vector_ratio_screen, R.string.ratio_screen)
        bindRatioButtonText(findViewById(R.id.btn_ratio_19), R.drawable.vector_ratio_cover_v, "Cover")
        bindRatioButtonText(findViewById(R.id.btn_ratio_20), R.drawable.vector_ratio_movie, "Movie")
        bindRatioButtonText(findViewById(R.id.btn_ratio_21), R.drawable.vector_ratio_header_r, "Header")
        bindRatioButtonText(findViewById(R.id.btn_ratio_22), R.drawable.vector_ratio_5_4, "5:4")
        bindRatioButtonText(findViewById(R.id.btn_ratio_23), R.drawable.vector_ratio_21_9, "21:9")
        bindRatioButtonText(findViewById(R.id.btn_ratio_24), R.drawable.vector_ratio_5_8_inch, "5.8\"")
        bindRatioButtonText(findViewById(R.id.btn_ratio_25), R.drawable.vector_ratio_2_35, "2.35:1")
        bindRatioButtonText(findViewById(R.id.btn_ratio_26), R.drawable.vector_ratio_1_85, "1.85:1")
        // Free ratio is the initial selection, which also initializes the lateinit
        // selectedRatioLayout.
        selectedRatioLayout = layout0
        setRatioButtonSelected(layout0, true)
        findViewById<View>(R.id.cancel_btn).setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        // Edit-clip mode keeps only the icon form of the OK button; the standalone tool keeps only
        // the text form.
        if (editClipCrop) {
            binding.okTvBtn.hideView()
        } else {
            binding.okIconBtn.hideView()
        }
        binding.seekbar.setTime(binding.videoPreview.getTotalTime())
        binding.seekbar.setOnProgressListener(object : MySeekbar.OnProgressListener {
            override fun onStartTrackingTouch() {
                // Records whether playback was running before the drag so the stop handler can
                // restore it.
                wasPlaying = binding.videoPreview.isPlaying()
            }

            override fun onStopTrackingTouch(progress: Long) {
                DebugLog.info(this.getClassSimpleName(), "onStopTrackingTouch1:$progress")
                binding.videoPreview.seekTo(progress.toInt())
                // Playback resumes only if it was running before and the thumb was not released
                // exactly at the total time.
                if (wasPlaying && progress != binding.videoPreview.getTotalTime().toLong()) {
                    DebugLog.info(this.getClassSimpleName(), "onStopTrackingTouch2:$progress")
                    binding.videoPreview.play()
                    binding.previewPlay.setImageResource(R.drawable.vmg_vector_pause)
                }
            }

            // seekPreview is used during the drag, and the final seekTo is done in
            // onStopTrackingTouch.
            override fun onProgress(progress: Long) {
                DebugLog.info(this.getClassSimpleName(), "onProgress:$progress")
                binding.videoPreview.seekPreview(progress.toInt())
            }
        })
        binding.videoPreview.setMediaPreviewCallback(object : VideoGLTextureView.MediaPreviewCallback {
            // The crop view is resized to the preview's size on the UI thread; tv_ok divides crop
            // window edges by these layout sizes.
            override fun onPreviewSizeChanged(width: Int, height: Int) {
                runOnUiThread {
                    val layoutParams = binding.cropImageView.layoutParams
                    layoutParams.width = width
                    layoutParams.height = height
                    binding.cropImageView.layoutParams = layoutParams
                }
            }

            // At the end of playback the play icon returns and the preview resets so the next play
            // starts over.
            override fun onFinish() {
                runOnUiThread {
                    binding.previewPlay.setImageResource(R.drawable.vmg_vector_preview_play)
                    binding.videoPreview.resetPlay()
                }
            }

            // Playback position is pushed to the seekbar on the UI thread.
            override fun progress(progress: Int) {
                runOnUiThread { binding.seekbar.setProgress(progress.toLong()) }
            }
        })
        binding.previewPlay.setOnClickListener(this)
    }

    /**
     * While the export popup is showing, back is used up by its startExport() call. A video opened
     * from another app clears the repository and returns to MainActivity with CLEAR_TOP. Otherwise
     * the preview pauses and repository data is released unless in edit-clip mode.
     */
    override fun onBackPressed() {
        if (exportPop != null && exportPop!!.isShowing()) {
            exportPop!!.startExport()
            return
        }
        if (MediaDataRepository.getOpenEtra()) {
            MediaDataRepository.setOpenEtra(false)
            MediaDataRepository.clearData()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
            return
        }
        binding.videoPreview.pause()
        if (!editClipCrop) {
            MediaDataRepository.onDestroyCurrentThread()
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_crop_size -> {
                // isFastClick drops rapid repeat taps so only one dialog is created.
                if (AndroidUtil2.isFastClick()) {
                    return
                }
                cropSizeDialog = CropSizeDialog(
                    this, imageWidth, imageHeight, cropWidth, cropHeight, binding.cropImageView
                )
                cropSizeDialog!!.setSizeListener { width, height ->
                    applyCropRect(width, height)
                }
                cropSizeDialog!!.show()
            }
            // The aspect ratio is the device's screen width to height from ScreenUtil.
            R.id.btn_ratio_18 -> onRatioSelected(v, true, ScreenUtil.getScreenWidth(this, true), ScreenUtil.getScreenHeight(this, true))
            // Toggles a lock on the current window's proportions: with a 600x400 window, locking
            // sets 600:400, so drags keep 3:2.
            R.id.iv_ratio_switch -> {
                val selected = binding.ivRatioSwitch.isSelected
                binding.ivRatioSwitch.isSelected = !selected
                val cropWidth2: Int = cropWidth
                val cropHeight2: Int = cropHeight
                binding.cropImageView.setFixedAspectRatio(!selected)
                if (!selected) {
                    binding.cropImageView.setAspectRatio(cropWidth2, cropHeight2)
                }
            }
            // Stores the crop window as fractions of the crop view's size. With a 1000x500 view
            // and a window of left 100, top 100, right 600, bottom 350, the fractions are 0.1,
            // 0.2, 0.6, 0.7. The preview switches to a CUSTOM ratio of the window's pixel size and
            // ok_btn appears.
            R.id.tv_ok -> {
                val mediaItem = (mediaItems!!)[0] as VideoMediaItem
                val leftPercent = binding.cropImageView.cropWindowRect.left / binding.cropImageView.layoutParams.width
                val topPercent = binding.cropImageView.cropWindowRect.top / binding.cropImageView.layoutParams.height
                val rightPercent = binding.cropImageView.cropWindowRect.right / binding.cropImageView.layoutParams.width
                val bottomPercent = binding.cropImageView.cropWindowRect.bottom / binding.cropImageView.layoutParams.height
                // The corner order here (l,t / l,b / r,t / r,b) is what startExport relies on when
                // it reads indices 0, 1, 6 and 7.
                val references = floatArrayOf(
                    leftPercent, topPercent,
                    leftPercent, bottomPercent,
                    rightPercent, topPercent,
                    rightPercent, bottomPercent
                )
                binding.videoPreview.setRatio(
                    RatioType.CUSTOM, (binding.cropImageView.cropWindowRect.right - binding.cropImageView.cropWindowRect.left).toInt(),
                    (binding.cropImageView.cropWindowRect.bottom - binding.cropImageView.cropWindowRect.top).toInt()
                )
                mediaItem.cropTexture = references
                // INVISIBLE keeps the views' layout space, so preview sizing does not shift.
                binding.cropImageView.visibility = View.INVISIBLE
                binding.tvOk.visibility = View.INVISIBLE
                binding.okBtn.showView()
            }
            R.id.ok_btn -> {
                if (AndroidUtil2.isFastClick()) {
                    return
                }
                // In the standalone tool with filters enabled, export starts in the interstitial's
                // callback; the return stops a second export from starting right away.
                if (EditorConfigProvider.isFilterEnabled() && !editClipCrop) {
                    AdManager.showInterstitialFeatures(this) {
                        binding.videoPreview.pause()
                        binding.previewPlay.setImageResource(R.drawable.vmg_vector_preview_play)
                        startExport()
                    }
                    return
                }
                binding.videoPreview.pause()
                binding.previewPlay.setImageResource(R.drawable.vmg_vector_preview_play)
                startExport()
            }
            R.id.cancel_btn -> onBackPressed()
            // Each fixed-ratio button passes width and height terms to onRatioSelected; several
            // buttons share the same ratio, such as btn_ratio_12 and btn_ratio_22 with 5:4.
            R.id.btn_ratio_0 -> onRatioSelected(v, false, 0, 0)
            R.id.btn_ratio_1 -> onRatioSelected(v, true, 1, 1)
            R.id.btn_ratio_2 -> onRatioSelected(v, true, 4, 5)
            R.id.btn_ratio_3 -> onRatioSelected(v, true, 16, 9)
            R.id.btn_ratio_4 -> onRatioSelected(v, true, 9, 16)
            R.id.btn_ratio_5 -> onRatioSelected(v, true, 3, 4)
            R.id.btn_ratio_6 -> onRatioSelected(v, true, 4, 3)
            R.id.btn_ratio_7 -> onRatioSelected(v, true, 2, 3)
            R.id.btn_ratio_8 -> onRatioSelected(v, true, 3, 2)
            R.id.btn_ratio_9 -> onRatioSelected(v, true, 2, 1)
            R.id.btn_ratio_10 -> onRatioSelected(v, true, 1, 2)
            R.id.btn_ratio_11 -> onRatioSelected(v, true, 76, 135)
            R.id.btn_ratio_12 -> onRatioSelected(v, true, 5, 4)
            R.id.btn_ratio_13 -> onRatioSelected(v, true, 4, 3)
            R.id.btn_ratio_14 -> onRatioSelected(v, true, 45, 17)
            R.id.btn_ratio_15 -> onRatioSelected(v, true, 2, 3)
            R.id.btn_ratio_16 -> onRatioSelected(v, true, 210, 297)
            R.id.btn_ratio_17 -> onRatioSelected(v, true, 148, 210)
            R.id.btn_ratio_19 -> onRatioSelected(v, true, 135, 76)
            R.id.btn_ratio_20 -> onRatioSelected(v, true, 40, 17)
            R.id.btn_ratio_21 -> onRatioSelected(v, true, 3, 1)
            R.id.btn_ratio_22 -> onRatioSelected(v, true, 5, 4)
            R.id.btn_ratio_23 -> onRatioSelected(v, true, 21, 9)
            R.id.btn_ratio_24 -> onRatioSelected(v, true, 18, 39)
            R.id.btn_ratio_25 -> onRatioSelected(v, true, 47, 20)
            R.id.btn_ratio_26 -> onRatioSelected(v, true, 37, 20)
            R.id.preview_play -> {
                // The icon reflects the state after the toggle, so it shows pause only when
                // playback is now running.
                binding.videoPreview.togglePlay()
                if (binding.videoPreview.isPlaying()) {
                    binding.previewPlay.setImageResource(R.drawable.vmg_vector_pause)
                } else {
                    binding.previewPlay.setImageResource(R.drawable.vmg_vector_preview_play)
                }
            }
        }
    }

    /**
     * Detaches the crop listener, dismisses a dialog that is still open so its window does not
     * outlive the activity, and releases the GL preview.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.cropImageView.setOnCropImageCompleteListener(null)
        if (cropSizeDialog != null && cropSizeDialog!!.isShowing) {
            cropSizeDialog!!.dismiss()
        }
        binding.videoPreview.release()
    }

    /**
     * Pauses playback when leaving the foreground and shows the play icon.
     */
    override fun onPause() {
        super.onPause()
        binding.videoPreview.pause()
        wasPlaying = binding.videoPreview.isPlaying()
        binding.previewPlay.setImageResource(R.drawable.vmg_vector_preview_play)
    }

    override fun onResume() {
        super.onResume()
        // Logs the milliseconds from construction to each resume.
        DebugLog.log(
            "CropActivity", "resume_time:" + (System.currentTimeMillis() - startTime)
        )
    }

    /**
     * Inflates the view binding used throughout as binding.
     */
    override fun createBinding(): VmActivityVideoCropBinding {
        return VmActivityVideoCropBinding.inflate(layoutInflater)
    }

    companion object
}
