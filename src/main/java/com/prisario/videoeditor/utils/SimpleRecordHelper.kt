/*
 * Records microphone audio to a 3GPP/AAC file at recordPath, then on stop converts it to MP3
 * through the media SDK's ffmpeg task queue. Callers must set recordPath before startRecordAudio;
 * the caller's Runnable signals success of start and, separately, completion of stop plus
 * conversion. Stopping resets and releases the recorder, which this class does not recreate.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import androidx.annotation.RequiresApi
import export.ExportGuardHolder
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.videoeditor.entity.MediaDataRepository
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics
import com.prisario.videoeditor.utils.FileUtils

class SimpleRecordHelper {

    // 用于录音的 `MediaRecorder` 实例
    var recorder: MediaRecorder? = null
        /**
         * Only the constructors assign the recorder, so its lifetime is tied to this helper
         * instance.
         */
        private set

    // 录音文件的路径
    var recordPath: String? = null
    // 转换后的 MP3 文件路径
    var mp3Path: String? = null

    // 使用 Android 12 及以上版本时创建 `MediaRecorder`
    @RequiresApi(Build.VERSION_CODES.S)
    constructor(context: Context) {
        recorder = MediaRecorderFactory.createMediaRecorder(context)
    }

    // 无参构造函数
    constructor() {
        recorder = MediaRecorder()
    }

    // 空实现
    fun reset() {
    }

    // 开始录音的方法
    fun startRecordAudio(callback: Runnable) {
        // 交由 ExportGuardHolder 执行录音
        ExportGuardHolder.getInstance().execute {
            // Recording setup runs inside ExportGuardHolder's execute block, and the start
            // callback runs in that same context.
            startRecording(callback)
        }
    }

    // 执行录音的具体实现
    private fun startRecording(callback: Runnable) {
        recorder?.run {
            // 设置音频源为麦克风
            setAudioSource(MediaRecorder.AudioSource.MIC)
            // 设置输出格式为 3GPP 格式
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            // 设置音频编码格式为 AAC
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 设置录音信息监听器
            setOnInfoListener { mr, what, extra ->
                onRecordInfo(mr, what, extra)
            }

            // 准备录音文件路径
            val file = File(recordPath)
            // recordPath must be non-null and include a parent directory, otherwise File() or the
            // non-null assertion throws before recording begins.
            val parentFile = file.parentFile
            if (!parentFile!!.exists()) {
                parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // setOutputFile sits after setOutputFormat and before prepare, matching the
            // MediaRecorder state order.
            setOutputFile(recordPath)

            try {
                // 准备并开始录音
                prepare()
                start()
                // 录音开始成功，执行回调
                callback.run()
            } catch (e: IOException) {
                // Only IOException is caught here; in that case the callback is not run.
                e.printStackTrace()
            }
        }
    }

    // 处理录音信息
    private fun onRecordInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        // Every info event triggers Analytics.start(), regardless of what and extra.
        Analytics.start()
    }

    // 停止录音
    fun stopRecordAudio(callback: Runnable) {
        // 启动协程处理停止录音和转换 MP3
        GlobalScope.launch {
            // Only stopping and releasing the recorder is moved to the IO dispatcher; the file
            // check and task queuing run on the launching dispatcher.
            withContext(Dispatchers.IO) {
                recorder?.let {
                    try {
                        // stop() throws if no valid audio was captured, for example when stopped
                        // right after start; reset() and release() still run in finally.
                        it.stop()  // 停止录音
                    } catch (e: Exception) {
                        e.printStackTrace()  // 捕获异常
                    } finally {
                        it.reset()  // 重置录音器
                        it.release()  // 释放资源
                    }
                }
            }

            // 检查录音文件路径是否有效
            if (!FileUtils.exists(recordPath)) {
                // The same callback is used when no file exists, so callers get one completion
                // signal either way.
                callback.run()  // 若文件无效，执行回调
                return@launch
            }

            // 转换音频格式为 MP3
            mp3Path = PathUtil.getMp3Path(MediaDataRepository.getProjectID())
            MediaExportManager.addTask(
                BackroundTask(
                    VideoEditManager.change2mp3Command(recordPath, mp3Path),
                    FfmpegTaskType.COMMON_TASK  // 设置任务类型为通用任务
                ),
                1,
                ConvertCallback(callback)
            )
        }
    }

    // 音频转换回调
    private class ConvertCallback(private val callback: Runnable) : MediaExportManager.TaskCallback {

        /**
         * Forwards completion to the stop callback without inspecting the conversion result.
         */
        override fun finish() {
            // 转换完成，执行回调
            callback.run()
        }
    }

}
