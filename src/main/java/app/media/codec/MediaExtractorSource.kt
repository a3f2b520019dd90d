/*
 * Reads encoded samples from a media file through MediaExtractor, using the video track if the
 * file has one and otherwise the audio track. The constructor opens the file and may throw
 * IOException. The format lookups scan the tracks and record the first matching index, and
 * readSample selects that track before each read. stop releases the extractor, after which
 * readSample returns 0.
 */
package app.media.codec

import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.IOException
import java.nio.ByteBuffer

class MediaExtractorSource @Throws(IOException::class) constructor(path: String) : MediaSource {

    /**
     * A value of -1 means no track has been found yet; the format lookups set it.
     */
    private var videoTrack: Int = -1
    private var audioTrack: Int = -1
    private var extractor: MediaExtractor? = null
    private var format: MediaFormat? = null


    /**
     * Holds the presentation time in microseconds of the last sample readSample returned, or 0
     * before any read.
     */
    private var sampleTime: Long = 0L

    init {
        extractor = MediaExtractor().apply {
            setDataSource(path)
        }
    }

    override fun getTimestamp(): Long {
        return sampleTime

    }

    override fun nextSample() {
        extractor?.advance()

    }

    /**
     * Returns the bytes read, -1 at end of stream, or 0 once stopped. The time is taken before
     * advance, so getTimestamp matches the bytes just returned.
     */
    override fun readSample(byteBuffer: ByteBuffer): Int {
        byteBuffer.clear()
        selectTrack()
        extractor?.run {
            val bytes = readSampleData(byteBuffer, 0)
            if (bytes < 0) {
                return -1
            }
            sampleTime = extractor?.sampleTime ?: 0L
            extractor?.advance()
            return bytes
        }
        return 0
    }

    /**
     * The result is not cached, so every call rescans the tracks. Any exception, such as a track
     * with no MIME string, is printed and yields null.
     */
    fun getAudioFormat(): MediaFormat? {
        try {
            extractor?.run {
                for (i in 0 until trackCount) {
                    val format = getTrackFormat(i)
                    if (format.getString(MediaFormat.KEY_MIME)!!.contains("audio/")) {
                        audioTrack = i
                        break
                    }
                }
                if (audioTrack >= 0) {
                    return extractor?.getTrackFormat(audioTrack)
                }
                selectTrack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null

    }

    // The video track takes precedence over the audio track
    fun selectTrack() {
        if (videoTrack >= 0) {
            extractor?.selectTrack(videoTrack)
        } else if (audioTrack >= 0) {
            extractor?.selectTrack(audioTrack)
        }
    }

    override fun getFormat(): MediaFormat? {
        // The video format is preferred; the audio format is used only when no video track is
        // found.
        return getVideoFormat() ?: getAudioFormat()
    }

    override fun stop() {
        extractor?.release()
        extractor = null
    }

    fun getVideoFormat(): MediaFormat? {
        // Once found, the video format is returned without rescanning.
        format?.let {
            return format
        }
        extractor?.run {
            try {

                for (i in 0 until trackCount) {
                    val format = getTrackFormat(i)
                    if (format.getString(MediaFormat.KEY_MIME)!!.contains("video/")) {
                        videoTrack = i
                        break
                    }
                }
                if (videoTrack >= 0) {
                    format = extractor?.getTrackFormat(videoTrack)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        selectTrack()
        return format
    }
}
