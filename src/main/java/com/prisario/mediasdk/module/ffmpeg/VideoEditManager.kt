/*
 * Builds ffmpeg argument arrays for the video and audio tools without running anything; callers
 * hand the arrays to a runner. The builders share seconds, which turns millisecond counts into
 * ffmpeg's decimal seconds, and encode, which holds the common H.264 and AAC output settings.
 * cutVideoDeleteMiddle and splitVideo combine cutVideoTo, cutVideoFrom and concat into several
 * lines, and cutVideoDeleteMiddle also writes a concat list file while it builds them. No state is
 * kept between calls.
 */
package com.prisario.mediasdk.module.ffmpeg

import com.prisario.videoeditor.utils.PathUtil
import java.io.File
import java.util.Locale

/**
 * Builds the ffmpeg command lines of the video tools. Each line starts with "ffmpeg" (argv[0]) and
 * ends with its output file. Times given as strings go to ffmpeg as they are; durations are in
 * milliseconds unless named in seconds. A non-zero evenWidth scales the picture to that width (and
 * an even height) for encoders that need even sizes.
 */
object VideoEditManager {

    /**
     * Locale.US keeps the decimal point a dot whatever the device language, so 1500 ms gives 1.500
     * and 2 ms gives 0.002.
     */
    private fun seconds(ms: Number): String = String.format(Locale.US, "%.3f", ms.toDouble() / 1000.0)

    /**
     * Only a positive evenWidth adds the scale filter; -2 lets ffmpeg pick the height that keeps
     * the aspect ratio, rounded to an even number, so 1280x720 with evenWidth 640 becomes 640x360.
     */
    private fun encode(evenWidth: Int): List<String> {
        val args = ArrayList<String>()
        if (evenWidth > 0) {
            args += listOf("-vf", "scale=$evenWidth:-2")
        }
        args += listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac")
        return args
    }

    /** Re-encodes [start, start + duration): a cut that begins on the exact frame. */
    @JvmStatic
    fun cutVideoAccurate(inputPath: String?, outputPath: String?, start: String, listener: SingleCmdListener?,
                         duration: Number, evenWidth: Int, isMute: Boolean): Array<String> {
        // With -ss before -i the input is seeked, and because the video is re-encoded the frames
        // before start are decoded and dropped; -t after the input limits the output, so 2500 ms
        // gives -t 2.500.
        val args = arrayListOf("ffmpeg", "-ss", start, "-i", inputPath.orEmpty(), "-t", seconds(duration))
        if (isMute) args += "-an"
        args += encode(evenWidth)
        args += outputPath.orEmpty()
        return args.toTypedArray()
    }

    /** Keeps everything from start to the end of the clip (duration: what is left, for progress). */
    @JvmStatic
    fun cutVideoFrom(inputPath: String?, outputPath: String?, start: String, duration: Int, listener: SingleCmdListener?,
                     isMute: Boolean, evenWidth: Int): Array<String> {
        val args = arrayListOf("ffmpeg", "-ss", start, "-i", inputPath.orEmpty())
        if (isMute) args += "-an"
        args += encode(evenWidth)
        args += outputPath.orEmpty()
        return args.toTypedArray()
    }

    /** Keeps the clip from its start up to end. */
    @JvmStatic
    fun cutVideoTo(inputPath: String?, outputPath: String?, end: String, duration: Int, listener: SingleCmdListener?,
                   isMute: Boolean, evenWidth: Int): Array<String> {
        // Placed after -i, -to is a position in the output, which starts at the input's beginning,
        // so the line keeps 0 up to end; no -t or -to in cutVideoFrom means it runs to the end.
        val args = arrayListOf("ffmpeg", "-i", inputPath.orEmpty(), "-to", end)
        if (isMute) args += "-an"
        args += encode(evenWidth)
        args += outputPath.orEmpty()
        return args.toTypedArray()
    }

    /** Like cutVideoTo, with the streams copied (cuts on key frames, no re-encoding). */
    @JvmStatic
    fun cutVideoToCopy(inputPath: String?, outputPath: String?, end: String, duration: Int, listener: SingleCmdListener?,
                       isMute: Boolean, evenWidth: Int): Array<String> {
        // evenWidth is not applied because copied streams can't pass through filters.
        val args = arrayListOf("ffmpeg", "-i", inputPath.orEmpty(), "-to", end)
        if (isMute) args += "-an"
        args += listOf("-c", "copy", outputPath.orEmpty())
        return args.toTypedArray()
    }

    /**
     * Removes [start, end] (ms) from the clip: the head and the tail go to temporary files in the
     * app's cache folder, then the concat demuxer joins them. Null when there is nothing to keep.
     */
    @JvmStatic
    fun cutVideoDeleteMiddle(inputPath: String?, outputPath: String?, start: Int, end: Int, duration: Int,
                             evenWidth: Int): List<Array<String>>? {
        // Null covers a missing path, an empty or reversed range, and a range that spans the whole
        // clip, since then nothing would be left to write.
        if (inputPath == null || outputPath == null || end <= start || (start <= 0 && end >= duration)) {
            return null
        }
        // A range starting at 0 leaves only the tail, and one reaching the end leaves only the
        // head, so a single line writes the output directly: with duration 10000, start 0 and end
        // 4000 it keeps 4.000 to the end.
        if (start <= 0) return listOf(cutVideoFrom(inputPath, outputPath, seconds(end), duration - end, null, false, evenWidth))
        if (end >= duration) return listOf(cutVideoTo(inputPath, outputPath, seconds(start), start, null, false, evenWidth))
        // Otherwise both pieces go to the cache folder: for duration 10000, start 3000 and end
        // 7000 the head is 0 to 3.000, the tail 7.000 to the end, and the third line joins them.
        val out = File(outputPath)
        // Temporary names come from the output's name, so clip.mov gives clip_head.mov and
        // clip_tail.mov; an output without an extension uses mp4.
        val ext = out.extension.ifEmpty { "mp4" }
        val cache = File(PathUtil.getCachePath())
        val head = File(cache, "${out.nameWithoutExtension}_head.$ext")
        val tail = File(cache, "${out.nameWithoutExtension}_tail.$ext")
        val list = File(cache, "${out.nameWithoutExtension}_concat.txt")
        list.parentFile?.mkdirs()
        // The list is written now, before any line runs, and names the pieces by absolute path;
        // both pieces go through encode with the same settings, so the concat line can copy their
        // streams.
        list.writeText("file '${head.absolutePath}'\nfile '${tail.absolutePath}'\n")
        return listOf(
            cutVideoTo(inputPath, head.path, seconds(start), start, null, false, evenWidth),
            cutVideoFrom(inputPath, tail.path, seconds(end), duration - end, null, false, evenWidth),
            concat(list.path, outputPath)
        )
    }

    /** Joins the files named in a concat list (one "file 'path'" a line) without re-encoding. */
    private fun concat(listPath: String, outputPath: String): Array<String> =
        arrayOf("ffmpeg", "-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", outputPath)

    /** Splits the clip at splitPosition (ms): [0, split) to firstPath and [split, end] to secondPath. */
    @JvmStatic
    fun splitVideo(inputPath: String?, firstPath: String?, secondPath: String?, splitPosition: Int, duration: Int,
                   evenWidth: Int): List<Array<String>> = listOf(
        cutVideoTo(inputPath, firstPath, seconds(splitPosition), splitPosition, null, false, evenWidth),
        cutVideoFrom(inputPath, secondPath, seconds(splitPosition), duration - splitPosition, null, false, evenWidth)
    )

    /** Cuts [start, end] of an audio file, re-encoded in the output's format. */
    @JvmStatic
    fun cutAudio(inputPath: String?, outputPath: String?, start: String, end: String, listener: SingleCmdListener?,
                 isLog: Boolean): Array<String> =
        arrayOf("ffmpeg", "-i", inputPath.orEmpty(), "-ss", start, "-to", end, "-vn", outputPath.orEmpty())

    /** Cuts [start, end] of an audio file with the stream copied. */
    @JvmStatic
    fun cutAudioLossle(inputPath: String?, outputPath: String?, start: String, end: String, duration: Int,
                       listener: SingleCmdListener?, isLog: Boolean): Array<String> =
        arrayOf("ffmpeg", "-i", inputPath.orEmpty(), "-ss", start, "-to", end, "-vn", "-c:a", "copy", outputPath.orEmpty())

    /** The sound of [start, end] of a video as MP3. */
    @JvmStatic
    fun extractAudioMp3byTrim(inputPath: String?, outputPath: String?, start: String, end: String): Array<String> =
        arrayOf("ffmpeg", "-i", inputPath.orEmpty(), "-ss", start, "-to", end, "-vn", "-c:a", "libmp3lame",
            "-q:a", "2", outputPath.orEmpty())

    /** Plays the video backwards (and its sound, unless isMute). */
    @JvmStatic
    fun videoReverse(inputPath: String?, outputPath: String?, isMute: Boolean, listener: SingleCmdListener?): Array<String> {
        // Only the first video stream is kept, and the reverse filter holds every frame of the
        // clip before it writes any.
        val args = arrayListOf("ffmpeg", "-i", inputPath.orEmpty(), "-map", "0:v:0", "-vf", "reverse")
        // The trailing ? makes the audio map optional, so a clip without sound still converts;
        // isMute skips both the map and areverse.
        if (!isMute) args += listOf("-map", "0:a:0?", "-af", "areverse")
        // The output path has no extension (PathUtil.getReverseOutputPath), so the format is named.
        args += listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-f", "mp4", outputPath.orEmpty())
        return args.toTypedArray()
    }

    /** Crops to rect = [width, height, x, y] in pixels; durationSec is the clip's length. */
    @JvmStatic
    fun videoCrop(inputPath: String?, outputPath: String?, rect: IntArray, durationSec: Float): Array<String> =
        arrayOf("ffmpeg", "-i", inputPath.orEmpty(), "-t", String.format(Locale.US, "%.3f", durationSec),
            "-vf", "crop=${rect[0]}:${rect[1]}:${rect[2]}:${rect[3]}",
            "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "copy", outputPath.orEmpty())

    /** Compresses to bitrate (kbit/s) and sizes = [width, height]. */
    @JvmStatic
    fun videoBitResolution(inputPath: String?, outputPath: String?, bitrate: Float, sizes: IntArray, isMute: Boolean,
                           durationSec: Float, listener: SingleCmdListener?): Array<String> {
        // The bitrate is truncated, so 1500.7 becomes -b:v 1500k; -s forces sizes[0] by sizes[1]
        // regardless of the source's aspect ratio.
        val args = arrayListOf("ffmpeg", "-i", inputPath.orEmpty(), "-t", String.format(Locale.US, "%.3f", durationSec),
            "-b:v", "${bitrate.toInt()}k", "-s", "${sizes[0]}x${sizes[1]}",
            "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p")
        // Muted output has no audio stream at all; otherwise the sound is re-encoded to AAC.
        args += if (isMute) listOf("-an") else listOf("-c:a", "aac")
        args += outputPath.orEmpty()
        return args.toTypedArray()
    }

    /** A recording turned into MP3. */
    @JvmStatic
    fun change2mp3Command(inputPath: String?, mp3Path: String?): Array<String> =
        arrayOf("ffmpeg", "-i", inputPath.orEmpty(), "-vn", "-c:a", "libmp3lame", "-q:a", "2", mp3Path.orEmpty())
}
