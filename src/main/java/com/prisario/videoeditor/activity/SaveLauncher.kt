/*
 * Exports the editor's project to a video file on behalf of an EditorActivity. save runs one
 * coroutine on the activity's lifecycle scope: it estimates the output size and checks free space,
 * checks that every video clip's file still exists, then shows the export popup and builds a
 * MediaClipper. On the IO dispatcher it prepares repository data and picks an unused path, and on
 * the main thread it attaches an ExportCallback and starts the clipper. ExportCallback turns
 * clipper events into UI updates through runOnUiThread and releases the clipper kept on the
 * activity.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import executor.BackgroundExecutor
import export.ExportGuardHolder
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.mediacodec.MediaClipper
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.ProjectVideo
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

object SaveLauncher {

    /**
     * 保存
     */
    fun save(activity: EditorActivity): Unit = with(activity) {
        /**
         * for example:output video duration = totalTime,which is equal binding.mediaPreview.totalTime; bitrate= 8000 kbps
         * outputSize = (8000 * 1000 / 8) * totalTime(ms) / 1000 bytes = totalTime*1000 byte
         */
        lifecycleScope.launch {
            var externalFreeSpace: Long = 0
            var outputSize: Long = 0
            //提前检查手机剩余空间是否足够
            withContext(Dispatchers.IO) {
                externalFreeSpace = AndroidUtil2.getExternalFreeSpace()
                // Estimated bytes are bitrate times totalTime divided by 8000; for example,
                // 4,000,000 and 30,000 give 15,000,000. Dividing by 8000 always gives a
                // terminating decimal, so BigDecimal.divide without a scale does not throw, and
                // toLong drops any fraction.
                outputSize = BigDecimal(exportMediaConfig.bitrate)
                    .multiply(BigDecimal(binding.mediaPreview.totalTime))
                    .divide(BigDecimal(8000)
                    ).toLong()

            }
            // When space is short, the dialog is shown, setMurging(false) clears the merging state
            // and the coroutine ends before any clipper is created.
            if (outputSize > externalFreeSpace) { //如果剩余空间小于输出文件大小
                val dialog = DialogUtils.newCommonDialog(activity)
                dialog.setMessage(getString(R.string.memory_no_enough))
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok") { dialog, which -> dialog.dismiss() }
                dialog.show()
                setMurging(false)
                return@launch
            }
            //如果视频文件不存在则弹出提示并停止合成
            var isNotExists = false
            withContext(Dispatchers.IO) {
                // Only VideoMediaItem entries are checked, and the loop stops at the first missing
                // file, so one toast at most is shown.
                for (mediaItem in mediaList) {
                    if (mediaItem is VideoMediaItem) {
                        val exists = FileUtils.isExists(mediaItem.path)
                        if (!exists) {
                            ToastUtils.show(activity, getString(R.string.draft_murge_faile))
                            isNotExists = true
                            break
                        }
                    }
                }
            }
            if (isNotExists) {
                setMurging(false)
                return@launch
            }

            // Missing-file and low-space paths return before this point, so the loading view stays
            // until both checks pass.
            hideLoading()
            binding.root.findViewById<Group>(R.id.ll_playedit)?.visibility = View.VISIBLE

            showExportPop()

            // The project directory is created before the clipper, and the clipper is stored on
            // the activity because the callbacks later read and release it.
            withContext(Dispatchers.IO) {
                FileUtils.createDir(PathUtil.projectDir)
                clipper = MediaClipper(exportMediaConfig)
            }

            // The value of this block is the chosen output path string, which the following apply
            // receives as this@apply.
            withContext(Dispatchers.IO) {
                delay(100L)
                pausePreview()

                val dataOperate = MediaDataRepository.dataOperate
                val dataOperateCopy = MediaDataRepository.dataOperateCopy

                //导出设置为初始主题
                setInitialTheme()
                // ReleaseRunnable is only posted, so it may run on the background executor while
                // prepareData is still working here.
                BackgroundExecutor.getInstance().post(ReleaseRunnable())

                // The copy of the data set is what gets exported, and a null audio or record list
                // stays null because of the safe call.
                clipper!!.prepareData(
                    dataOperateCopy,
                    MediaDataRepository.getAllDoodle(),
                    MediaDataRepository.getAudioList()?.toMutableList(),
                    MediaDataRepository.getRecordList()?.toMutableList(),
                    MediaDataRepository.getWidgetMimaps()
                )
                // Imported sessions get an output path and others a temp path, and the generator
                // is called again until it returns a path not already on disk.
                if (isImported) {
                    var path = PathUtil.newOutputPath()
                    while (FileUtils.isExists(path)) {
                        path = PathUtil.newOutputPath()
                    }
                    path
                } else {
                    var path = PathUtil.newTempPath()
                    while (FileUtils.isExists(path)) {
                        path = PathUtil.newTempPath()
                    }
                    path
                }
            }.apply {
                // The name is the text between the end of projectDir and the first dot; for
                // example, "/p/" and "/p/clip1.mp4" give "clip1". The listener is set before start
                // so that no event comes before it is attached.
                withContext(Dispatchers.Main) {
                    //1,获取名称从app文件下的名称
                    val name =
                        this@apply.substring(PathUtil.projectDir.length, this@apply.indexOf("."))
                    clipper!!.setExportListener(ExportCallback(this@apply, activity, name, activity))
                    clipper!!.start(activity, this@apply)
                }
            }

        }

    }

    /**
     * Resets the export guard, locks it when isTimeout(10) reports true after the reset, and then
     * clears AppConfig.
     */
    private class ReleaseRunnable : Runnable {
        override fun run() {
            ExportGuardHolder.getInstance().reset()
            if (ExportGuardHolder.getInstance().isTimeout(10)) {
                ExportGuardHolder.getInstance().lock()
            }
            AppConfig.clearAll()
        }
    }

    /**
     * save passes the same activity as both activity and owner; path is the exported file and name
     * is its stored project name.
     */
    private class ExportCallback(
        private val path: String,
        private val activity: EditorActivity,
        private val name: String,
        private val owner: EditorActivity
    ) : MediaClipper.ExportListener {

        /**
         * May be called off the main thread, which is why view work is wrapped in runOnUiThread
         * while the steps before it run on the caller's thread.
         */
        override fun onFinish() {
            MediaCodecManager.getInstance().onExportComplete(path)

            // The codec manager is restarted only if the activity is at least RESUMED.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                MediaCodecManager.getInstance().restart()
            }

            activity.onPreviewStopped()
            activity.clipper?.release()
            MediaDataRepository.clearDraft()
            MediaDataRepository.save2Local()
            ExportGuardHolder.clear()

            activity.runOnUiThread {
                owner.refreshClip()
                ExportGuardHolder.clear()
                //主线程将结果告知用户，视频导出成功
                activity.exportPop?.dismiss()
                activity.binding.mediaPreview.setMurging(false)
                // Imported mode returns the path to the caller as RESULT_OK; otherwise the path
                // goes to ExportSuccessActivity under "murge_path".
                if (activity.isImported) {
                    //导入模式直接返回结果，否则跳转到导出成功界面
                    val intent = Intent()
                    intent.putExtra(EditorActivity.resultPathKey(), path)
                    activity.setResult(Activity.RESULT_OK, intent)
                    MediaDataRepository.onDestory()
                    AdManager.setAdsEnabled(false)
                    activity.finish()
                } else {
                    val intent = Intent(activity, ExportSuccessActivity::class.java)
                    intent.putExtra("murge_path", path)
                    activity.startActivity(intent)
                    activity.finish()
                    MediaDataRepository.onDestory()
                }

            }
            // This runs on the callback thread, so when that is not the main thread the record may
            // be inserted before the posted UI block runs.
            if (!activity.isImported) {
                //保存工程记录
                val projectVideo = ProjectVideo()
                projectVideo.duration = activity.binding.mediaPreview.getTotalTime()
                projectVideo.createTime = Date()
                projectVideo.updateTime = Date()
                projectVideo.path = path
                projectVideo.name = name
                ProjectDataHelper.insertProjectVideo(projectVideo)
            }

        }

        /**
         * Unlike onFinish, the restart here does not depend on lifecycle state; the popup is
         * closed and the clipper released on the UI thread.
         */
        override fun onError() {
            MediaCodecManager.getInstance().restart()

            activity.runOnUiThread {
                activity.binding.mediaPreview.setMurging(false)
                activity.exportPop?.dismiss()
                activity.clipper?.release()
                ToastUtils.show(activity, activity.getString(R.string.murge_fail))
            }
        }

        override fun onResolutionError() {
            activity.runOnUiThread { //取消合成
                // The code in this lambda is passed to cancelExport as a callback rather than run
                // directly here.
                activity.cancelExport {
                    //清理
                    activity.exportPop?.dismiss()
                    ToastUtils.show(
                        activity,
                        activity.getString(R.string.toast_change_setting_reoperation_retry)
                    )
                    //切换到另一种分辨率
                    val resolutionType = activity.exportMediaConfig.resolutionType
                    // Toggles the resolution: 720p becomes 480p, and any other type becomes 720p.
                    // The preview, the picker index and the menu label are all updated.
                    if (resolutionType === ResolutionType._720p_) {
                        owner.mediaPreview.setResolutionType(ResolutionType._480p_)
                        owner.binding.exportRatioPopup.resolutionPicker.setSelectedIndex(ResolutionType._480p_.index)
                        owner.binding.ratioMenuText.text = ResolutionType._480p_.getName()
                    } else {
                        owner.mediaPreview.setResolutionType(ResolutionType._720p_)
                        owner.binding.exportRatioPopup.resolutionPicker.setSelectedIndex(ResolutionType._720p_.index)
                        owner.binding.ratioMenuText.text = ResolutionType._720p_.getName()
                    }

                }
            }
        }

        override fun onAudioError() {
            // Only a toast is shown; the popup, merging state and clipper are left as they are.
            activity.runOnUiThread { ToastUtils.show(activity, activity.getString(R.string.audio_murge_fail)) }
        }

        //更新进度
        override fun progress(i: Int) {
            // The progress value goes straight to the popup; if exportPop is null, nothing
            // happens.
            activity.runOnUiThread {
                activity.exportPop?.onChanged(i)
            }
        }
    }

}
