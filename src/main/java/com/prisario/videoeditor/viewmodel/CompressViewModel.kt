/*
 * Estimates output sizes for compressing the first video in MediaDataRepository.dataOperate and
 * runs the compression, reporting through LiveData. init must run first: it sets the item,
 * duration and source and target levels, then reads the file length on the IO dispatcher to derive
 * sourceBitrate before building the size options. estimateSize scales a share of that bitrate by
 * the squared width ratio, and estimateBitrate turns it into a byte count for formatSize.
 * startCompress queues a BackroundTask on the shared MediaExportManager and, on completion, saves
 * a ProjectVideo and posts the output path.
 */
package com.prisario.videoeditor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RateQualityType
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.ProjectVideo
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.DecimalFormat
import java.util.Date

/**
 * 视频压缩
 */
class CompressViewModel : ViewModel() {
    var currentItem: MediaItem? = null //原始视频

    /**
     * 视频总时长
     */
    var duration = 0
    /**
     * Set by init to the floor level of the source's shorter side; refreshSizeOptions and
     * startCompress throw if it is still unset when they reach it.
     */
    lateinit var targetResolutionType: RateQualityType
    var qualityIndex = 0 //质量选中项
    private val sizeFormat = DecimalFormat("0.##")
    val resolutionLiveData: MutableLiveData<RateQualityType> = MutableLiveData() //原始分辨率等级
    val sizeLiveData: MutableLiveData<String> = MutableLiveData() //原始视频大小
    val sizeOptionsLiveData: MutableLiveData<List<String>> = MutableLiveData() //预估目标视频大小列表
    val resultPathLiveData: MutableLiveData<String> = MutableLiveData() //完成压缩的视频地址
    val errorLiveData: MutableLiveData<String> = MutableLiveData() //错误

    var mediaConfig: Array<Any>? = null

    var finished = false
    /**
     * Stays zero until the IO step in init finishes, so estimates computed before then start from
     * a zero bitrate.
     */
    var sourceBitrate = 0

    val progressLiveData: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Adds one string per RateQualityType value in values() order, empty for levels whose ordinal
     * is below the source's so indices stay aligned, then three strings for qualities 0, 1 and 2
     * at targetResolutionType: values().size + 3 in all.
     */
    fun refreshSizeOptions(quality: Int = 2, resolution: RateQualityType = resolutionLiveData.value!!) {
        val typeValue: Int = resolution.ordinal
        val sizeList = ArrayList<String>()
        for (rateQualityType in RateQualityType.values()) {
            val targetTypeValue: Int = rateQualityType.ordinal
            if (targetTypeValue >= typeValue) {
                sizeList.add(formatSize(estimateBitrate(quality, resolution.width, rateQualityType.width)))
            } else {
                sizeList.add("")
            }
        }
        for (j in 0..2) { // 三个固定选择
            sizeList.add(formatSize(estimateBitrate(j, resolution.width, targetResolutionType.width)))
        }
        sizeOptionsLiveData.postValue(sizeList)
    }

    /**
     * 预估压缩后码率
     */
    fun estimateSize(quality: Int, sourceOriginWidth: Int, targetWidth: Int): Long {
        // Computes an expected output bitrate: sourceBitrate times 0.8, 0.5 or 0.3 for quality 0,
        // 1 or 2, rounded up, times (targetWidth / sourceOriginWidth)². Example: 4,000,000,
        // quality 1, 1080 to 720 gives 2,000,000 × 518,400 / 1,166,400 ≈ 888,889. Other qualities
        // give 0.
        if (quality == 0) {
            return TimeUtils.divide(
                Math.ceil(sourceBitrate.toDouble() * 0.8).toLong() * targetWidth * targetWidth,
                sourceOriginWidth * sourceOriginWidth.toLong()
            ).toLong()
        } else if (quality == 1) {
            return TimeUtils.divide(
                Math.ceil(sourceBitrate.toDouble() * 0.5).toLong() * targetWidth * targetWidth,
                sourceOriginWidth * sourceOriginWidth.toLong()
            ).toLong()
        } else if (quality == 2) {
            return TimeUtils.divide(
                Math.ceil(sourceBitrate.toDouble() * 0.3).toLong() * targetWidth * targetWidth,
                sourceOriginWidth * sourceOriginWidth.toLong()
            ).toLong()
        }
        return 0L
    }

    /**
     * 预估文件大小
     */
    fun estimateBitrate(quality: Int, sourceOriginWidth: Int, targetWidth: Int): Float {
        // Computes expected bytes as duration in ms × estimateSize / 8,000; continuing the
        // example, 60,000 × 888,889 / 8,000 ≈ 6,666,667, shown by formatSize as 6.36MB. Other
        // qualities give -1.
        if (quality == 0) {
            return TimeUtils.divide(
                duration * estimateSize(0, sourceOriginWidth, targetWidth),
                8 * 1000.toLong()
            )
        } else if (quality == 1) {
            return TimeUtils.divide(
                duration * estimateSize(1, sourceOriginWidth, targetWidth),
                8 * 1000.toLong()
            )
        } else if (quality == 2) {
            return TimeUtils.divide(
                duration * estimateSize(2, sourceOriginWidth, targetWidth),
                8 * 1000.toLong()
            )
        }
        return -1f
    }

    fun startCompress() {
        val mediaItem = currentItem ?: return
        val inPath = mediaItem.path
        val resultPath = PathUtil.newVideoPath()!!
        val outDir = PathUtil.videoDir
        val videoName = resultPath.substring(outDir.length, resultPath.indexOf("."))
        FileUtils.mkdirs(outDir)
        var inWidth: Int
        var inHeight: Int
        // At 90° or 270° the stored width and height are swapped to match the displayed
        // orientation.
        if (mediaItem.rotation == 90 || mediaItem.rotation == 270) {
            inWidth = mediaItem.height
            inHeight = mediaItem.width
        } else {
            inWidth = mediaItem.width
            inHeight = mediaItem.height
        }
        var outWidth: Int
        var outHeight: Int
        //视频宽高
        if (inWidth < inHeight) {
            //竖屏
            //需要计算等比缩放后宽高
            outHeight = Math.ceil((targetResolutionType.width.toDouble() * inHeight / inWidth.toDouble())).toInt()
            outWidth = targetResolutionType.width
            // The shorter side takes the target width and the longer side scales by the aspect
            // ratio, rounded up and then lowered by one if odd: 1000×1778 at 720 gives
            // ceil(1280.16) = 1281, so 1280.
            if (outHeight and 1 == 1) { //奇数
                outHeight--
            }
        } else {
            //需要计算等比缩放后宽高
            outWidth = Math.ceil((targetResolutionType.width.toDouble() * inWidth / inHeight.toDouble())).toInt()
            outHeight = targetResolutionType.width
            // Landscape or square input mirrors this: 1920×1080 at 720 gives 1280×720.
            if (outWidth and 1 == 1) { //奇数
                outWidth--
            }
        }
        val resolutionType = resolutionLiveData.value!!.width
        // Uses the source level's width, not the raw pixels, and the Long division by 1024 drops
        // any remainder before the Float conversion.
        val bitrate: Float = (estimateSize(qualityIndex, resolutionType, targetResolutionType.width) / 1024).toFloat()

        val sizes = intArrayOf(outWidth, outHeight)
        val commands = VideoEditManager.videoBitResolution(
            inPath, resultPath, bitrate, sizes, false, mediaItem.duration / 1000f, null
        )
        val task = BackroundTask(commands, FfmpegTaskType.COMMON_TASK)
        val manager = MediaExportManager.getInstance()
        manager.addTask(task, mediaItem.duration.toInt(), object : MediaExportManager.TaskCallback {
            override fun onError() {
                // While finished is set, one error is swallowed and the flag cleared instead of
                // posting an error.
                if (finished) {
                    finished = false
                    return
                }
                errorLiveData.postValue("error")
            }

            override fun progress(progress: Int) {
                progressLiveData.postValue(progress)
            }

            override fun onComplete(taskId: String) {
                // The manager is a shared instance, so only this task's id is acted on; the result
                // is then saved, scanned and announced before its path is posted.
                if (task.id == taskId) {
                    //保存为项目数据
                    val projectVideo = ProjectVideo()
                    projectVideo.duration = currentItem!!.duration
                    projectVideo.createTime = Date()
                    projectVideo.updateTime = Date()
                    projectVideo.path = resultPath
                    projectVideo.name = videoName
                    ProjectDataHelper.insertProjectVideo(projectVideo)
                    FileUtils.scanFile(resultPath)
                    FileUtils.notifyFileChanged(resultPath)
                    resultPathLiveData.postValue(resultPath)
                }
            }

            override fun finish() {
            }
        })
    }

    fun formatSize(size: Float): String {
        // Divides by 1024 per step through B, KB, MB and GB; bytes are truncated and larger units
        // keep up to two decimals, e.g. 1536 gives 1.5KB.
        if (size < 1024f) {
            return size.toInt().toString() + "B"
        }
        val ksize: Float = size / 1024f
        if (ksize < 1024f) {
            return sizeFormat.format(ksize.toDouble()) + "KB"
        }
        val msize: Float = ksize / 1024f
        if (msize < 1024f) {
            return sizeFormat.format(msize.toDouble()) + "MB"
        }
        return sizeFormat.format((msize / 1024f).toDouble()) + "GB"
    }

    /**
     * 初始化信息
     */
    fun init() {
        val items = MediaDataRepository.dataOperate
        // With no data nothing is set, so currentItem stays null and startCompress does nothing.
        if (items == null || items.isEmpty()) return
        val mediaItem = items[0]
        currentItem = mediaItem
        val w = mediaItem.width.toFloat()
        val h = mediaItem.height.toFloat()
        val previewRatioType: RatioType = MediaDataRepository.calcRatioType(mediaItem)
        mediaConfig = arrayOf<Any>(
            items,
            MediaConfig.Builder().setRatioType(previewRatioType).build()
        )
        // Levels come from the shorter side, so 1920×1080 and 1080×1920 both classify by 1080.
        val type = Math.min(mediaItem.width, mediaItem.height)
        targetResolutionType = RateQualityType.getResolutionByWidth(type).floorType
        duration = mediaItem.duration.toInt()
        val type1: RateQualityType? = RateQualityType.getResolutionByWidth(type)
        // postValue applies later, so the coroutine passes type1 directly rather than using
        // refreshSizeOptions's default, which reads resolutionLiveData.value; type1!! throws if
        // the lookup returned null.
        resolutionLiveData.postValue(type1)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val length = File(currentItem!!.path).length()
                // Bits per second = bytes × 8 × 1000 / duration in ms. This runs on IO, so the
                // sizes are computed below, once sourceBitrate is known.
                sourceBitrate = TimeUtils.divide(length * 8 * 1000.toLong(), duration.toLong()).toInt()
                sizeLiveData.postValue(formatSize(length.toFloat()))
            }
            refreshSizeOptions(qualityIndex, type1!!)
        }
    }

    /** 取消任务  */
    fun cancel() {
        MediaExportManager.getInstance().cancel()
    }
}
