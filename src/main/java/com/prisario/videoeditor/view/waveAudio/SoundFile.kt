/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec and reduces it to one
 * RMS gain per 1024 mixed samples. create feeds compressed samples in and drains PCM out in a
 * single loop. The running sum and count carry across output buffers, so a frame can straddle two
 * buffers. The input side reports progress and can cancel, and the output side ends the loop on
 * the end-of-stream flag.
 */
package com.prisario.videoeditor.view.waveAudio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.nio.ByteOrder
import kotlin.math.sqrt

/**
 * An audio file decoded to 16-bit PCM and cut into frames of [SAMPLES_PER_FRAME] samples; each
 * frame keeps its loudness (RMS gain of the channels mixed down) for drawing the waveform.
 */
class SoundFile private constructor(val sampleRate: Int, val channels: Int, val frameGains: IntArray) {

    /**
     * Each frame spans SAMPLES_PER_FRAME / sampleRate seconds, about 23 ms at 44100 Hz.
     */
    val numFrames: Int get() = frameGains.size

    companion object {
        const val SAMPLES_PER_FRAME = 1024

        /**
         * Decodes the file; [progress] gets the fraction decoded and returns true to stop (the result
         * is then null). Null also for a file without an audio track.
         */
        @JvmStatic
        fun create(path: String, progress: (Double) -> Boolean): SoundFile? {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return null
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // Without a duration the progress callback is never called, so decoding can't be
                // cancelled.
                val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
                val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                codec.configure(format, null, null, 0)
                codec.start()
                val gains = ArrayList<Int>()
                var frameSum = 0.0
                var frameCount = 0
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                try {
                    while (true) {
                        if (!inputDone) {
                            val inIndex = codec.dequeueInputBuffer(10_000)
                            if (inIndex >= 0) {
                                val buffer = codec.getInputBuffer(inIndex)!!
                                val size = extractor.readSampleData(buffer, 0)
                                if (size < 0) {
                                    // End of input is queued once as an empty buffer flagged
                                    // END_OF_STREAM. The decoder carries that flag to its last
                                    // output buffer, which ends the loop.
                                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                    // Cancelling returns null from inside both try blocks, so the
                                    // finally clauses still stop and release the codec and the
                                    // extractor.
                                    if (durationUs > 0 && progress(extractor.sampleTime.toDouble() / durationUs)) return null
                                    extractor.advance()
                                }
                            }
                        }
                        val outIndex = codec.dequeueOutputBuffer(info, 10_000)
                        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The decoder's output channel count replaces the track's, because the
                            // PCM below is split by it.
                            channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        } else if (outIndex >= 0) {
                            val samples = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                            // Offsets are in bytes and the short view counts 2-byte samples:
                            // offset 0 with size 4096 gives 2048 shorts, which in stereo is 1024
                            // mixed samples, exactly one frame.
                            samples.position(info.offset / 2)
                            samples.limit((info.offset + info.size) / 2)
                            // A trailing group smaller than one sample per channel is skipped.
                            while (samples.remaining() >= channels) {
                                var mixed = 0.0
                                repeat(channels) { mixed += samples.get() }
                                // Channels are averaged before squaring, so a gain from 16-bit
                                // input stays within 0..32768; a constant 1000 on every channel
                                // gives a gain of 1000.
                                mixed /= channels
                                frameSum += mixed * mixed
                                if (++frameCount == SAMPLES_PER_FRAME) {
                                    gains += sqrt(frameSum / frameCount).toInt()
                                    frameSum = 0.0
                                    frameCount = 0
                                }
                            }
                            codec.releaseOutputBuffer(outIndex, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                        }
                    }
                } finally {
                    codec.stop()
                    codec.release()
                }
                // The last partial frame still gets its own gain; empty audio yields zero frames.
                if (frameCount > 0) gains += sqrt(frameSum / frameCount).toInt()
                return SoundFile(sampleRate, channels, gains.toIntArray())
            } catch (e: java.io.IOException) {
                // Only an IOException becomes null; any other exception leaves create after both
                // finally clauses have run.
                return null
            } finally {
                extractor.release()
            }
        }
    }
}
