/*
 * Plays media by building either one Demuxer or a separate video and audio decoder pair from the
 * config, each run on an IO thread inside a supervised coroutine scope. Speed, pause, stop and
 * volume calls go to whichever decoders exist, and release tears down the jobs, decoders, demuxer
 * and scope in the background.
 */
package app.media.codec

import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaCodecPlayer(
    private val config: PlayParams,
    var source: DecoderListener?,
    private val listener: ProgressListener?
) : PlayerControl2 {
    /**
     * Parent of every coroutine launched from scope, so cancelling it in release ends them all,
     * while a failing child leaves its siblings running.
     */
    val scopeJob = SupervisorJob()
    var inputJob: Job? = null
    var audioJob: Job? = null
    var videoJob: Job? = null
    var audioPauseJob: Job? = null
    var playJob: Job? = null
    private val scope = CoroutineScope(scopeJob)
    private var demuxer: Demuxer? = null
    private var audioDecoder: AudioDecoder? = null
    private var videoDecoder: VideoDecoder? = null
    private val timestamps: Stack<Long> = Stack()

    init {
        // Playback starts during construction, so source and listener must already be usable when
        // the player is built.
        startPlayback(config.isAutoPlay)
    }

    override fun getCurrentPosition(): Long {
        // In the Demuxer branch no video decoder is created, so this returns 0.
        return videoDecoder?.getCurrentPosition() ?: 0
    }

    override fun setSpeed(speed: Float) {
        videoDecoder?.setSpeed(speed)
        audioDecoder?.assignSpeed(speed)
        // Audio speed is stored first and then applied, in that order.
        audioDecoder?.applySpeed()
    }

    override fun start() {

    }

    override fun resume() {

    }

    override fun setRenderArea(x: Int, y: Int, width: Int, height: Int, surfaceWidth: Int, surfaceHeight: Int) {

    }

    override fun isPlaying(): Boolean {
        return videoDecoder?.isDecoding() == true
    }

    override fun seekTo(position: Long) {
    }

    override fun onDestroy() {
        release()
    }

    override fun pause() {
        audioDecoder?.pause()
        videoDecoder?.pause()
    }

    override fun stop() {
        // Unlike release, the decoders are only paused and stay usable.
        inputJob?.cancel()
        audioDecoder?.pause()
        videoDecoder?.pause()
    }

    override fun release() {
        // Runs asynchronously, so release returns before the decoders are freed.
        GlobalScope.launch(Dispatchers.IO) {
            inputJob?.cancel()
            audioJob?.cancel()
            videoJob?.cancel()
            playJob?.cancel()
            audioPauseJob?.cancel()
            // Each decoder release is caught separately so one failure cannot skip the later
            // steps.
            try {
                audioDecoder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                videoDecoder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            demuxer?.release()
            source = null
            scopeJob.cancel()
        }
    }
    override fun setVolume(volume: Float) {
        audioDecoder?.setVolume(volume)
    }

    fun startPlayback(autoPlay: Boolean) {
        // True uses one Demuxer fed by source; false builds the video decoder on source and the
        // audio decoder on listener.
        if (config.isMurging) {
            demuxer = Demuxer(config, source)
            playJob = scope.launch {
                withContext(Dispatchers.IO) {
                    demuxer?.start()
                }
            }
        } else {
            videoDecoder = VideoDecoder(config, source, null)
            playJob = scope.launch {
                withContext(Dispatchers.IO) {
                    videoDecoder?.run()
                    // With autoPlay false, the pause is issued only after run() returns.
                    if (!autoPlay) {
                        videoDecoder?.pause()
                    }
                }
            }
            audioDecoder = AudioDecoder(config, listener, null)

            audioPauseJob = scope.launch {
                withContext(Dispatchers.IO) {
                    audioDecoder?.run()
                    if (!autoPlay) {
                        videoDecoder?.pause()
                    }
                }
            }
        }
    }
}
