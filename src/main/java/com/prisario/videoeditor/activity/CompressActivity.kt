/*
 * Previews a video and compresses it to a chosen target resolution and quality. onBeforeInit loads
 * the media from CompressViewModel into the preview, links the seekbar to playback, and builds two
 * dialogs. Choices made in those dialogs update the view model and ask it for new size estimates.
 * LiveData observers then fill the labels and the dialog rows, and handle the export result or
 * error. Export runs through the ad manager's callback, then startCompress, then a popup that
 * observes progress. The result and error observers dereference exportPop, so they depend on
 * startExport having run first.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import media.view.Analytics
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RateQualityType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityCompressBinding
import com.prisario.videoeditor.databinding.SelectQualityDialogBinding
import com.prisario.videoeditor.databinding.SelectResoultionDialogBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.view.seekbar.MySeekbar
import com.prisario.videoeditor.viewmodel.CompressViewModel
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

class CompressActivity : ViewBindingActivity<ActivityCompressBinding>(), View.OnClickListener,
    MediaPreviewView.MediaPreviewCallback {

    lateinit var viewModel: CompressViewModel
    /**
     * Stays null until startExport creates the popup; onBackPressed checks it with a safe call for
     * that reason.
     */
    private var exportPop: BaseExportPop? = null

    lateinit var resolutionDialog: AlertDialog
    lateinit var qualityDialog: AlertDialog
    /**
     * Both dialog bindings are kept as fields because the LiveData observers reach into their
     * radio and size groups long after inflation.
     */
    lateinit var resoultionDialogBinding: SelectResoultionDialogBinding
    lateinit var qualityDialogBinding: SelectQualityDialogBinding

    override fun createBinding(): ActivityCompressBinding {
        return ActivityCompressBinding.inflate(layoutInflater)
    }

    /**
     * VIEW and SEND intents come from outside the app. Their media is handed to
     * MediaDataRepository.openByEtraMedia in a coroutine tied to this activity's lifecycle.
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)
        if (intent != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_SEND)) {
            lifecycleScope.launch {
                MediaDataRepository.openByEtraMedia(this@CompressActivity, intent)
            }
        }
    }

    /**
     * Nothing is restored here; the view model from ViewModelProvider supplies the data again.
     */
    override fun restoreProject(savedInstanceState: Bundle?) {

    }



    override fun onBeforeInit(bundle: Bundle?) {
        Analytics.track()
        viewModel = ViewModelProvider(this)[CompressViewModel::class.java]
        viewModel.init()
        // mediaConfig is read as a list: index 0 holds the media items and index 1 holds the
        // MediaConfig, through unchecked casts. When it is null, the preview gets no data and the
        // seekbar listener is not attached.
        val result = viewModel.mediaConfig

        result?.let {
            Analytics.track()
            binding.mediaPreview.setMediaData(
                it[0] as MutableList<MediaItem>, listOf(), it[1] as MediaConfig
            )
            if ((it[0] as List<*>).isEmpty()) {
                Analytics.track()
            } else {
                Analytics.track()
            }
            binding.mediaPreview.setMediaPreviewCallback(this)

            binding.mySeekbar.setOnProgressListener(object : MySeekbar.OnProgressListener {
                // Records whether playback was running when the drag began, so that release
                // resumes only what the drag interrupted.
                private var isPlaying = false

                override fun onStartTracking() {
                    isPlaying = binding.mediaPreview.isPlaying()
                }

                override fun onStopTracking(progress: Long) {
                    binding.mediaPreview.seekTo(progress.toInt())
                    // Resumes only if playback was running before the drag and the thumb was not
                    // released exactly at the total time.
                    if (isPlaying && progress != binding.mediaPreview.getTotalTime()) {
                        binding.mediaPreview.resume()
                        binding.previewPlay.visibility = View.INVISIBLE
                    }
                }

                override fun onProgressChanged(progress: Long) {
                    // While dragging, only seekPreview is called; the real seekTo happens once, in
                    // onStopTracking.
                    binding.mediaPreview.seekPreview(progress.toInt())
                }
            })
        }

        // The seekbar length is tempDuration when that is nonzero, otherwise duration. For
        // example, duration 10000 with tempDuration 0 gives 10000, and no current item gives 0.
        binding.mySeekbar.setTime(
            if (viewModel.currentItem != null) {
                if (viewModel.currentItem!!.tempDuration == 0L) {
                    viewModel.currentItem!!.duration
                } else {
                    viewModel.currentItem!!.tempDuration
                }
            } else {
                0
            }
        )

        resoultionDialogBinding = SelectResoultionDialogBinding.inflate(layoutInflater)
        qualityDialogBinding = SelectQualityDialogBinding.inflate(layoutInflater)
        // Every radio id in ratioGroup must be a key of qualityByRadioId for the !! lookup to
        // succeed.
        resoultionDialogBinding.ratioGroup.setOnCheckedChangeListener { group, checkedId ->
            val type = qualityByRadioId[checkedId]!!
            viewModel.targetResolutionType = type
            // Size estimates are rebuilt with the current quality index, and sizeOptionsLiveData
            // then refreshes both dialogs.
            viewModel.refreshSizeOptions(viewModel.qualityIndex)
            binding.targetResolutionValue.text =
                type.getName()
            resolutionDialog.dismiss()
        }

        resoultionDialogBinding.ratioGroup.setOnClickListener {
            Toast.makeText(
                this,
                R.string.compress_over_size,
                Toast.LENGTH_SHORT
            ).show()
        }

        qualityDialogBinding.qualityGroup.setOnCheckedChangeListener { group, checkedId ->
            val childIndex = group.indexOfChild(group.findViewById(checkedId))
            viewModel.qualityIndex = childIndex
            viewModel.refreshSizeOptions(childIndex)
            val qualityResId = when (childIndex) {
                0 -> {
                    R.string.compress_high_quality
                }

                1 -> {
                    R.string.compress_medium_quality
                }

                2 -> {
                    R.string.compress_low_quality
                }

                else -> 0
            }
            // The label is limited to 60dp and ellipsized to fit that width.
            val width = DensityUtil.dp2px(this, 60F)
            ViewUtils.setEllipsizedText(
                binding.targetQualityValue, resources.getString(qualityResId), 0, width
            )
            qualityDialog.dismiss()
        }

        // Both dialogs must exist before the observers below are registered. The resolution
        // observer checks radios, which fires these listeners, and they call dismiss on the
        // lateinit dialogs.
        resolutionDialog = AlertDialog.Builder(this, R.style.WhiteTextDarkDialog)
            .setView(resoultionDialogBinding.root).create()
        qualityDialog = AlertDialog.Builder(this, R.style.WhiteTextDarkDialog)
            .setView(qualityDialogBinding.root).create()

        // window is read right after create(); the default background is replaced with a rounded
        // black drawable.
        qualityDialog.window!!.setBackgroundDrawable(
            AppCompatResources.getDrawable(this, R.drawable.round_background_black)
        )
        resolutionDialog.window!!.setBackgroundDrawable(
            AppCompatResources.getDrawable(
                this, R.drawable.round_background_black
            )
        )

        // Shows the source resolution and checks the ratio radio at position floorType.ordinal. It
        // also resets quality to the first radio. Checking these radios fires the listeners above,
        // so the target type, the quality index and the size options are set as well.
        viewModel.resolutionLiveData.observe(this) { qualityType ->
            Analytics.track()
            binding.resolutionValue.text = qualityType!!.getName()
            (resoultionDialogBinding.ratioGroup.getChildAt(qualityType.floorType.ordinal) as RadioButton).isChecked =
                true
            (qualityDialogBinding.qualityGroup.getChildAt(0) as RadioButton).isChecked = true
        }

        viewModel.sizeLiveData.observe(this) { size ->
            Analytics.track()
            binding.sizeValue.text = size
        }

        // The target size label uses sizes[targetResolutionType.ordinal]. Indices 0–8 fill the
        // nine resolution rows, where an empty string disables the radio and blanks the size text.
        // Indices from 9 up fill the quality rows, so index 10 goes to quality row 1.
        viewModel.sizeOptionsLiveData.observe(this) { sizes ->
            binding.targetSizeValue.text = "≈${sizes!![viewModel.targetResolutionType!!.ordinal]}"
            sizes.forEachIndexed { index, size ->
                if (index < 9) {
                    if (size.isEmpty()) {
                        (resoultionDialogBinding.ratioGroup[index] as RadioButton).isEnabled =
                            false
                        (resoultionDialogBinding.sizeGroup[index] as TextView).text =
                            ""
                    } else {
                        (resoultionDialogBinding.ratioGroup[index] as RadioButton).isEnabled =
                            true
                        (resoultionDialogBinding.sizeGroup[index] as TextView).text =
                            size
                    }
                } else {
                    (qualityDialogBinding.sizeGroup[index - 9] as TextView).text =
                        size
                }
            }
        }

        // On success, the repository is torn down and the path is passed to ExportSuccessActivity
        // under the "murge_path" extra. This screen then finishes.
        viewModel.resultPathLiveData.observe(this) { path ->
            exportPop!!.dismiss()
            MediaDataRepository.onDestory()
            val intent = Intent(this, ExportSuccessActivity::class.java)
            intent.putExtra("murge_path", path)
            startActivity(intent)
            finish()
        }

        viewModel.errorLiveData.observe(this) {
            ToastUtils.show(
                this, getString(R.string.compress_merge_fail), Toast.LENGTH_SHORT
            )
            exportPop!!.dismiss()
        }

        binding.titleBar.setup(
            this, resources.getString(R.string.compress_video), R.drawable.vector_back
        )

        // Taps on the preview pause it, and taps on the play overlay start it; both are routed
        // through onClick.
        mutableListOf(binding.previewPlay, binding.mediaPreview).forEach {
            it.setOnClickListener(this)
        }

        binding.targetResolutionValueContainer.setOnClickListener {
            showResolutionDialog(it)
        }

        binding.targetQualityValueContainer.setOnClickListener {
            showQualityDialog(it)
        }

        // Sets the initial quality label, which matches the first quality radio that the
        // resolution observer checks.
        val width = DensityUtil.dp2px(this, 60F)
        ViewUtils.setEllipsizedText(
            binding.targetQualityValue,
            resources.getString(R.string.hight_quality),
            0,
            width
        )
        binding.exportText.setOnClickListener {
            onExportClicked(it)
        }
        // The export manager is bound to this activity's lifecycle before any export starts.
        MediaExportManager.getInstance().init(
            this.lifecycle, application
        )
        MediaExportManager.getInstance().setLoadingCallback(LoadingConnectingCallback(this))
    }

    override fun onPrepared() {
        Analytics.track()
    }

    override fun onPause() {
        super<ViewBindingActivity>.onPause()
        // Pauses playback when the activity leaves the foreground and shows the play button, so
        // playback needs a tap to resume.
        if (binding.mediaPreview.isPlaying()) {
            binding.mediaPreview.pause()
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    private fun showResolutionDialog(view: View) {
        resolutionDialog.show()
        val window = resolutionDialog.window
        // The dialog width is 0.8181 of the activity's decor width, so 1080 px gives 883 px. The
        // size is applied after show() so that the shown window gets it.
        window?.setLayout(
            (this.window.decorView.width.toFloat() * 0.8181).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun showQualityDialog(view: View) {
        qualityDialog.show()
        val window = qualityDialog.window
        window?.setLayout(
            (this.window.decorView.width.toFloat() * 0.8181).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * This is a property initializer, so the map is ready at construction, before any radio
     * listener can fire.
     */
    private val qualityByRadioId = mapOf(
        R.id.radio_2160 to RateQualityType._2160p_,
        R.id.radio_1440 to RateQualityType._1440p_,
        R.id.radio_1080 to RateQualityType._1080p_,
        R.id.radio_720 to RateQualityType._720p_,
        R.id.radio_640 to RateQualityType._640p_,
        R.id.radio_540 to RateQualityType._540p_,
        R.id.radio_480 to RateQualityType._480p_,
        R.id.radio_360 to RateQualityType._360p_,
        R.id.radio_240 to RateQualityType._240p_
    )

    override fun onFinish() {
        // Posted to the preview's message queue, so the reset and pause run on the UI thread after
        // the playback-finished callback.
        binding.mediaPreview.post {
            binding.previewPlay.visibility = View.VISIBLE
            binding.mediaPreview.reset()
            binding.mediaPreview.pause()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.media_preview -> {
                if (binding.mediaPreview.isPlaying()) {
                    binding.mediaPreview.pause()
                    binding.previewPlay.visibility =
                        View.VISIBLE
                }
            }

            R.id.preview_play -> {
                binding.mediaPreview.play()
                binding.previewPlay.visibility = View.INVISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mediaPreview.stop()
        binding.mediaPreview.release()
        MediaExportManager.getInstance().setLoadingCallback(LoadingConnectingCallback(this))
    }

    override fun onBackPressed() {
        // While the export popup is showing, back goes to the popup's startExport instead of
        // leaving the screen.
        if (exportPop?.isShowing() == true) {
            exportPop!!.startExport()
            return
        }

        // If the media was opened from an external intent, the data is cleared and MainActivity is
        // brought up with CLEAR_TOP. Otherwise the repository is torn down and normal back
        // handling runs.
        if (MediaDataRepository.openEtra) {
            MediaDataRepository.openEtra = false
            MediaDataRepository.clearData()
            val intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            MediaDataRepository.onDestory()
            super.onBackPressed()
        }
    }

    private fun onExportClicked(view: View) {
        // Export starts only from the ad manager's Runnable, never directly from the tap.
        AdManager.showInterstitialFeatures(
            this, Runnable {
                startExport()
            })
    }

    private fun startExport() {
        // The export button stays unclickable until cancelExport re-enables it, which blocks
        // repeated exports.
        binding.exportText.isClickable = false
        binding.previewPlay.visibility = View.VISIBLE
        binding.mediaPreview.pause()
        MediaExportManager.getInstance().bindActivity(this)

        //开始压缩
        viewModel.startCompress()

        // The popup's cancel callback leads to cancelExport. The popup is an Observer of
        // progressLiveData, so it receives compression progress.
        exportPop = EditorConfigProvider.createExportPopup(this, null) { v ->
            cancelExport()
        }
        viewModel.progressLiveData.observe(this, exportPop!!)
        exportPop!!.show(binding.rlContainer)
    }

    private fun cancelExport() {
        // The view model is marked finished before it is cancelled, and the export listener is
        // cleared so that no further callbacks arrive.
        viewModel.finished = true
        viewModel.cancel()
        MediaExportManager.setListener(null)
        binding.exportText.isClickable = true
    }


    override fun onPlayStop() {

    }

    override fun start() {

    }

    override fun progress(progress: Int) {
        // Progress may arrive off the main thread, so the seekbar update is marshalled onto the UI
        // thread.
        runOnUiThread {
            binding.mySeekbar.updateProgress(progress)
        }
    }


}
