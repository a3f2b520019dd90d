/*
 * Builds a TextureView behind the controller bar in container and points its surface at one
 * MediaPlayer that lives until release(). prepare() loads the chosen Uri asynchronously, and the
 * prepared listener then seeks to any restored position. It starts playback if autoPlay or a later
 * start() asked for it. start(), pause() and stop() act on the player only once it is prepared;
 * before that they just record the wish, so calls made while loading take effect when loading
 * ends.
 */
package player

import android.app.Activity
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.prisario.videoeditor.databinding.MediaControllerBinding
import photo.video.maker.music.slideshow.R

/**
 * Plays one video in a preview page: a TextureView put into [container] shows it, a [MediaPlayer] plays it, and
 * [mediaController] (the media_controller bar over it) is shown or hidden by a tap; its pause button toggles
 * playback. setPath/setUri choose the video, prepare() readies it, start()/pause()/stop() control it, release()
 * frees the player.
 */
class VideoPlayerHelper(private val container: View, private val activity: Activity, private val autoPlay: Boolean) {

    private val player = MediaPlayer()
    private var surface: Surface? = null
    private var source: Uri? = null
    /**
     * Set only by the prepared listener; prepare(), stop() and release() clear it, and it guards
     * each MediaPlayer call that needs a prepared player.
     */
    private var prepared = false
    private var playWhenPrepared = autoPlay
    /**
     * Milliseconds; the listener seeks only for values above 0, so 0 starts from the beginning.
     */
    private var startPosition = 0
    val mediaController = Controller()

    inner class Controller {
        val binding: MediaControllerBinding = MediaControllerBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.media_controller, container as ViewGroup, false))

        /** While hidden (the screen is paused) the bar is not shown. */
        var hidden = false

        fun show() {
            if (hidden) return
            binding.root.visibility = View.VISIBLE
        }

        fun hide() {
            binding.root.visibility = View.GONE
        }

        // Read from the view, not from hidden, so it is true after hide() or after a show() that
        // was skipped.
        fun isHidden(): Boolean = binding.root.visibility != View.VISIBLE
    }

    init {
        val textureView = TextureView(activity)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = Surface(texture)
                player.setSurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                player.setSurface(null)
                surface?.release()
                surface = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
        (container as ViewGroup).addView(textureView, 0, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added after the TextureView, which took index 0, so the bar draws over the video.
        container.addView(mediaController.binding.root)
        mediaController.hide()
        mediaController.binding.pauseButton.setOnClickListener { if (player.isPlaying) pause() else start() }
        player.setOnPreparedListener {
            prepared = true
            if (startPosition > 0) it.seekTo(startPosition)
            if (playWhenPrepared) it.start()
        }
    }

    fun setPath(path: String) = setUri(Uri.parse(path))

    fun setUri(uri: Uri) {
        source = uri
    }

    fun prepare() {
        val uri = source ?: return
        // reset() returns the player to idle, so setDataSource is legal after an earlier prepare,
        // stop or playback; if the view has no surface yet, onSurfaceTextureAvailable attaches it
        // later.
        player.reset()
        prepared = false
        player.setDataSource(activity, uri)
        surface?.let { player.setSurface(it) }
        player.prepareAsync()
    }

    fun start() {
        playWhenPrepared = true
        if (prepared) player.start()
    }

    fun pause() {
        playWhenPrepared = false
        if (prepared && player.isPlaying) player.pause()
    }

    fun stop() {
        playWhenPrepared = false
        if (prepared) player.stop()
        // A stopped MediaPlayer can't start again without preparing, so playback resumes only
        // through prepare().
        prepared = false
    }

    /** The position to start from once prepared, ms (a saved state's). */
    fun restorePosition(position: Int) {
        startPosition = position
    }

    /**
     * Before preparation the restored value is reported, so saving state while the video loads
     * keeps the position.
     */
    fun getPosition(): Int = if (prepared) player.currentPosition else startPosition

    fun release() {
        prepared = false
        player.release()
    }
}
