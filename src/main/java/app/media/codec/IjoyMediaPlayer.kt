/*
 * Wraps one of two playback back ends behind PlayerControl2 and forwards each control call to it,
 * choosing the back end once at construction. Most calls pass straight through on the caller's
 * thread. seekTo, release, onDestroy and setVolume are instead launched on a Default-dispatcher
 * scope tied to job, so they return before the back end acts. Progress, frame and state callbacks
 * go to PlayControlHelper with this wrapper as the target.
 */
package app.media.codec

import android.graphics.SurfaceTexture
import android.view.Surface
import com.prisario.mediasdk.module.playControl.PlayControlHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics

class IjoyMediaPlayer(
    private var playerType: Int,
    private val params: PlayParams,
    private var source: DecoderListener?,
    private val listener: DecoderListener.ProgressListener?
) : PlayerControl2 {
    companion object {

    }
    /**
     * As a SupervisorJob, one failed launched call does not cancel the others. Once it is
     * cancelled, later launches on scope never run.
     */
    val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)


    private var isReleased = false

    // Type 1 decodes through MediaCodec, any other type uses the default player
    val player: PlayerControl2 = if (playerType == 1) MediaCodecPlayer(params, source, listener) else DefaultPlayer(params, source)

    fun reset() {
        PlayerDefaults.reset(this)
    }

    fun onStart() {

    }


    override fun onProgress(progress: Int) {
        PlayControlHelper.onProgress(this, progress)
    }

    override fun start() {
        player.start()
    }

    override fun resume() {
        player.resume()
    }

    override fun configure(left: Int, top: Int, xEnd: Int, yEnd: Int, dstWidth: Int, dstHeight: Int) {
        player.configure(left, top, xEnd, yEnd, dstWidth, dstHeight)
    }

    override fun play() {
        player.play()
    }

    override fun drawVideoFrame(left: Int) {
        PlayControlHelper.drawVideoFrame(this, left)
    }

    override fun onStateChanged(playWhenReady: Int) {
        PlayControlHelper.onStateChanged(this, playWhenReady)
    }

    override val currentPosition: Long
        get() = player.currentPosition

    override fun setSpeed(speed: Float) {
        player.setSpeed(speed)
    }

    override fun stop() {
        player.stop()
    }

    override val isPlaying: Boolean
        get() = player.isPlaying

    /**
     * The seek runs asynchronously, so currentPosition can still report the old position right
     * after this returns.
     */
    override fun seekTo(millisSposition: Long) {
        scope.launch {
            player.seekTo(millisSposition)
        }
    }

    /**
     * The back end is released before job is cancelled, so any seek, volume or release launched
     * afterwards never runs.
     */
    override fun onDestroy() {
        scope.launch {
            player.release()
            job.cancel()
        }
    }

    override fun pause() {
        player.pause()
    }

    override fun prepare() {
        player.prepare()
    }

    fun resumeIfPaused() {
        if (!isPlaying) {
            play()
        }
    }


    /**
     * The flag is set at once, but the back end is released later on the Default scope.
     */
    override fun release() {
        isReleased = true
        scope.launch {
            player.release()
        }
    }

    override fun setSurface(surfaceTexture: Surface?) {
        player.setSurface(surfaceTexture)
    }

    /**
     * The three prints log the calling thread, then the worker thread that applies the volume,
     * then the main thread.
     */
    override fun setVolume(volume: Float) {
        println("${Thread.currentThread().name} 1set volume")
        scope.launch {
            println("${Thread.currentThread().name} 2set volume")
            player.setVolume(volume)
            withContext(Dispatchers.Main) {
                println("${Thread.currentThread().name} 3set volume")
            }
        }
    }


    data class PlayParams(
        var path: String,
        var speed: Float = 1f,
        var volume: Float = 1f,
        var removeSound: Boolean = false,
        var isLoop: Boolean = false,
        var autoPlay: Boolean = false,
        var audioDisable: Boolean = false,
        var width: Int,
        var height: Int,
        var surfac: Surface?,
        var isMurging: Boolean,
        var surfaceTexture: SurfaceTexture?,
        var accurateSeek: Boolean = true,
        var nextPrepare: Boolean=false,
    ) {

        /**
         * Builds an empty path, zero size and null surfaces, with the other defaults unchanged,
         * and calls Analytics.track each time.
         */
        constructor() : this("", 1f, 1f, false, false, false, false, 0, 0, null, false, null, true) {
            Analytics.track()
        }
    }

    fun detach() {
        PlaybackHelper.detach(this)
    }
}
