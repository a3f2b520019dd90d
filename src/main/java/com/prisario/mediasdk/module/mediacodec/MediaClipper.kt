/*
 * Runs whole-project and trimmed-clip exports through FFmpegNative in a coroutine on the
 * activity's lifecycle scope with the IO dispatcher, so the coroutine is cancelled when the
 * activity is destroyed. The project path renders all clips through one filter graph into a hidden
 * file beside the output, then marryAudio mixes in music; both stages map their progress through
 * the shared mStart and mProgressRange fields. The trimmed-clip path ends in finishCutMultiVideo,
 * which reports to the OnEditorListener rather than the ExportListener. cancel raises a flag each
 * stage checks after ffmpeg returns, and a cancelled export calls no listener.
 */
package com.prisario.mediasdk.module.mediacodec

import android.animation.ValueAnimator
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig
import ffmpeg.FFmpegNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import com.prisario.videoeditor.utils.FileUtils

/**
 * Writes a project or a set of trimmed clips to one MP4.
 *
 * A project (start(activity, outputPath)): the clips of setMediaData in order, photos for their
 * durations and videos with their trims and own sound, at the config's resolution, frame rate and bit rate,
 * go to a video (progress 0..80); the music is then mixed into it (80..100, MarryCallback), which
 * copies the result to the output path. The renderer's themes, doodles and widgets are not drawn.
 *
 * Trimmed clips (start(activity, cmds, clips, fileName)): the command lines that cut the pieces run
 * first, then the pieces are joined into fileName (CutMultiVideoFinishTask).
 */
class MediaClipper(private val config: MediaConfig) {

    /** Result of a project export; every method is optional. */
    interface ExportListener {
        fun progress(percent: Int) {}
        fun onFinish() {}
        fun onError() {}
        fun onAudioError() {}
        fun onResolutionError() {}
    }

    var mListener: ExportListener? = null
    var mActivity: AppCompatActivity? = null
    var mOutDirPath: String? = null
    var mProgressAnim: ValueAnimator? = null

    /** The share of the whole export the running stage reports: mStart + mProgressRange * progress. */
    var mStart = 0
    var mProgressRange = 1f

    @Volatile
    var mIsProcessing = false

    private var editorListener: OnEditorListener? = null
    private var clips: List<MediaItem> = emptyList()
    private var audios: List<AudioMediaItem> = emptyList()
    private var cutCmds: List<Array<String>> = emptyList()

    @Volatile
    private var cancelled = false

    fun setOnEditorListener(listener: OnEditorListener?) {
        editorListener = listener
    }

    fun setListener(listener: ExportListener?) {
        mListener = listener
    }

    fun setExportListener(listener: ExportListener?) = setListener(listener)

    fun setCallback(listener: ExportListener?) = setListener(listener)

    /** The clips, doodles, music, recordings and widget frames of the project to export. */
    fun setMediaData(dataList: List<MediaItem>?, doodles: Any?, audioList: List<AudioMediaItem>?,
                     recordList: List<AudioMediaItem?>?, widgets: Any?) {
        // Copies are kept, so later changes to the caller's lists don't reach a running export;
        // null lists count as empty, and music comes before recordings, which matters because
        // marryAudio uses the first existing file.
        clips = dataList.orEmpty().toList()
        audios = audioList.orEmpty() + recordList.orEmpty().filterNotNull()
    }

    fun prepareData(dataList: List<MediaItem>?, doodles: Any?, audioList: List<AudioMediaItem>?,
                    recordList: List<AudioMediaItem?>?, widgets: Any?) =
        setMediaData(dataList, doodles, audioList, recordList, widgets)

    /** Exports the project given to setMediaData to outputPath. */
    fun start(activity: AppCompatActivity, outputPath: String) {
        mActivity = activity
        mOutDirPath = outputPath
        mIsProcessing = false
        cancelled = false
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // The render goes to a hidden file in the output's folder; cleanUp deletes it by the
            // same name.
            val silent = File(File(outputPath).parentFile, ".clipper_video.mp4").path
            mStart = 0
            mProgressRange = 0.8f
            // The summed clip durations are the whole length for percentages; at least 1, so a
            // zero-length project can't divide by zero.
            val duration = clips.sumOf { it.duration }.coerceAtLeast(1)
            val code = FFmpegNative.run(renderCommand(silent)) { line ->
                FFmpegNative.parseTime(line)?.let {
                    // The video stage fills 0 to 80: halfway through, 0 + 0.8 * 50 gives 40.
                    mListener?.progress(mStart + (mProgressRange * (it * 100 / duration).coerceIn(0L, 100L)).toInt())
                }
            }
            // After cancel the coroutine ends without any callback, and the non-zero exit is not
            // reported as an error.
            if (cancelled) return@launch
            if (code != 0 || !File(silent).exists()) {
                sendError(1)
                return@launch
            }
            marryAudio(silent, duration)
        }
    }

    private fun size(): IntArray {
        // A null resolution and any other than 480p or 1080p use 720 as the short side.
        val shortSide = when (config.resolution) {
            com.prisario.mediasdk.module.entity.ResolutionType._480p_ -> 480
            com.prisario.mediasdk.module.entity.ResolutionType._1080p_ -> 1080
            else -> 720
        }
        // The ratio is width over height, and zero or negative means square; the long side is then
        // rounded down to even, which yuv420p needs: 480p at 16:9 gives 853.33 by 480, kept as 852
        // by 480, and 9:16 gives 480 by 852.
        val ratio = config.ratio.takeIf { it > 0f } ?: 1f
        val w = if (ratio >= 1f) shortSide * ratio else shortSide.toFloat()
        val h = if (ratio >= 1f) shortSide.toFloat() else shortSide / ratio
        return intArrayOf(w.toInt() / 2 * 2, h.toInt() / 2 * 2)
    }

    /** The clips scaled and padded to the export size, at the export rate, joined, with their sound. */
    private fun renderCommand(out: String): Array<String> {
        val (w, h) = size().let { it[0] to it[1] }
        val fps = config.frameType?.id ?: 25
        val args = arrayListOf("ffmpeg")
        val filters = StringBuilder()
        clips.forEachIndexed { i, item ->
            val seconds = String.format(Locale.US, "%.3f", item.duration / 1000.0)
            // Input i is clip i, which the [i:v] and [i:a] labels rely on; a photo is looped for
            // its duration to become a video input.
            if (item.isImage) {
                args += listOf("-loop", "1", "-t", seconds, "-i", item.path)
            } else {
                val video = item as VideoMediaItem
                // A clip with trimPath starts at 0 of its finalPath; otherwise the seek goes to
                // the cut interval's start, so 2500 ms gives -ss 2.500, and -t keeps the clip's
                // own duration.
                val start = if (video.trimPath == null) video.videoCutInterval?.startDuration ?: 0 else 0
                args += listOf("-ss", String.format(Locale.US, "%.3f", start / 1000.0), "-t", seconds, "-i", video.finalPath)
            }
            // Each picture is fitted inside w by h without distortion, centred on padding, then
            // given square pixels, the export rate and yuv420p so concat receives matching
            // streams.
            filters.append("[$i:v]scale=$w:$h:force_original_aspect_ratio=decrease,pad=$w:$h:(ow-iw)/2:(oh-ih)/2,")
                .append("setsar=1,fps=$fps,format=yuv420p[v$i];")
            // The clip's own sound at its volume (the volume tab), else silence, as long as the clip.
            if (item.isVideo && item.volume > 0f && hasAudio((item as VideoMediaItem).finalPath)) {
                // apad then atrim makes the sound exactly the clip's length, padding a short track
                // with silence and cutting a long one, so each segment's audio lines up with its
                // video.
                filters.append("[$i:a]volume=${item.volume},aresample=44100,aformat=channel_layouts=stereo,apad,atrim=duration=$seconds[a$i];")
            } else {
                // concat with a=1 needs an audio pad for every segment, so photos and muted or
                // soundless videos get silence of the same length.
                filters.append("aevalsrc=0:c=stereo:s=44100:d=$seconds[a$i];")
            }
        }
        // Pads go to concat in clip order, video then audio: [v0][a0][v1][a1] and so on.
        clips.indices.forEach { filters.append("[v$it][a$it]") }
        filters.append("concat=n=${clips.size}:v=1:a=1[out][aout]")
        // Without a resolution the bitrate falls back to 4,000,000; -b:v reads a plain number as
        // bits per second.
        val bitrate = config.resolution?.getMatchRate(config.bitrateType, config.frameType) ?: 4_000_000
        args += listOf("-filter_complex", filters.toString(), "-map", "[out]", "-map", "[aout]", "-r", fps.toString(),
            "-c:v", "libx264", "-preset", "ultrafast", "-b:v", bitrate.toString(), "-c:a", "aac", out)
        return args.toTypedArray()
    }

    /** The file has a sound stream (ffmpeg lists its streams). */
    private fun hasAudio(path: String): Boolean {
        var audio = false
        // Given only an input, ffmpeg prints the stream list and then stops with an error, so the
        // exit code is ignored and only the logged lines are searched.
        FFmpegNative.run(arrayOf("ffmpeg", "-i", path)) { if (it.contains("Audio:")) audio = true }
        return audio
    }

    /** Puts the first music (if any) under the video; MarryCallback copies the result out. */
    private fun marryAudio(silent: String, duration: Long) {
        val married = File(File(silent).parentFile, ".clipper_married.mp4").path
        // Only the first entry whose file exists is mixed; the others are left out.
        val music = audios.firstOrNull { File(it.path ?: "").exists() }
        val callback = MarryCallback(this, if (music == null) silent else married)
        // The mix stage owns 80 to 100 of the total; with no music the render itself is the result
        // and finishes at once.
        mStart = 80
        mProgressRange = 0.2f
        if (music == null) {
            callback.finish()
            return
        }
        // The music at its volume mixed with the clips' sound, for the video's length.
        val args = arrayOf("ffmpeg", "-i", silent, "-ss", String.format(Locale.US, "%.3f", music.cutStart / 1000.0),
            "-i", music.path, "-filter_complex", "[1:a]volume=${music.volume}[m];[0:a][m]amix=inputs=2:duration=first:normalize=0[a]",
            "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", married)
        // -ss before the music input starts it at cutStart, amix with duration=first ends the mix
        // with the video's sound, and normalize=0 keeps both inputs at their own level, so
        // progress is against the video's duration.
        val code = FFmpegNative.run(args) { line ->
            FFmpegNative.parseTime(line)?.let { callback.progress((it * 100 / duration).toInt().coerceIn(0, 100)) }
        }
        if (cancelled) return
        if (code == 0 && File(married).exists()) callback.finish() else callback.error()
    }

    /** Runs the cut lines, then joins the clips' pieces into the export directory under fileName. */
    fun start(activity: AppCompatActivity, cmds: List<Array<String>>, clips: List<MediaItem>, fileName: String?) {
        mActivity = activity
        // fileName is the full output path, and joinCommand requires it to be non-null; every clip
        // must be a VideoMediaItem for the same reason.
        mOutDirPath = fileName
        this.clips = clips.toList()
        cutCmds = cmds
        cancelled = false
        activity.lifecycleScope.launch(Dispatchers.IO) {
            editorListener?.onStart()
            CutMultiVideoFinishTask(this@MediaClipper)()
        }
    }

    /** The second half of the trimmed-clips export: the cut lines, then the join. */
    suspend fun finishCutMultiVideo() {
        // One step per cut line plus the join: with 3 cut lines each step adds 25 and the progress
        // reads 25, 50, 75, 100.
        val total = (cutCmds.size + 1).toFloat()
        // joinCommand runs here, so its list is written before any cut line runs; it holds only
        // paths, so the pieces need not exist yet.
        val pieces = cutCmds + listOf(joinCommand())
        pieces.forEachIndexed { i, cmd ->
            if (cancelled) return
            File(cmd.last()).parentFile?.mkdirs()
            val code = FFmpegNative.run(cmd)
            if (code != 0 || !File(cmd.last()).exists()) {
                editorListener?.onError("ffmpeg exit $code")
                return
            }
            editorListener?.onProgress((i + 1) * 100 / total)
        }
        editorListener?.onFinish()
    }

    private fun joinCommand(): Array<String> {
        val out = File(mOutDirPath!!)
        val list = File(out.parentFile, ".${out.nameWithoutExtension}_join.txt")
        out.parentFile?.mkdirs()
        list.writeText(clips.joinToString("") { "file '${File((it as VideoMediaItem).finalPath).absolutePath}'\n" })
        // Copying needs every piece to share codec settings; -safe 0 lets the list hold absolute
        // paths.
        return arrayOf("ffmpeg", "-f", "concat", "-safe", "0", "-i", list.path, "-c", "copy", out.path)
    }

    /**
     * The flag is raised before ffmpeg is stopped, so the stage that sees the non-zero exit
     * returns quietly instead of reporting an error.
     */
    fun cancel() {
        cancelled = true
        FFmpegNative.cancel()
    }

    fun release() {
        mProgressAnim?.cancel()
        mProgressAnim = null
        mActivity = null
    }

    /** Deletes the export's own temporary files. */
    fun cleanUp() {
        val dir = mOutDirPath?.let { File(it).parentFile } ?: return
        listOf(".clipper_video.mp4", ".clipper_married.mp4").forEach { FileUtils.deleteFile(File(dir, it).path) }
    }

    /** Tells the listener the export failed; code says at which stage (1 video, 3 sound). */
    fun sendError(code: Int) {
        Log.i(TAG, "export error $code")
        // The log line is written even when cancelled, but a cancelled export calls no listener.
        if (cancelled) return
        // The sound stage says so first (a toast), then the export ends as failed.
        if (code == 3) mListener?.onAudioError()
        mListener?.onError()
    }

    companion object {
        private const val TAG = "MediaClipper"
    }
}
