/*
 * Plays one media file full screen with a Media3 ExoPlayer. launch puts the path in the intent
 * under the shared key, and onBeforeInit reads it back. If the path is missing the screen
 * finishes; otherwise onBeforeInit builds and prepares the player, titles the toolbar and wires up
 * the controller. The controller's visibility drives the toolbar, both spacer views and the system
 * bars together, while two inset listeners size the spacers and pad the controls. The lifecycle
 * callbacks pause, stop, re-prepare and finally release the single player instance.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityExoplayerBinding
import photo.video.maker.music.slideshow.R
import util.WindowUtils

class ExoPlayerActivity : ViewBindingActivity<ActivityExoplayerBinding>() {
    companion object {
        /**
         * Key under which launch stores the path and onBeforeInit reads it.
         */
        private var pathExtraKey = "param_path"

        fun getPathKey(): String {
            return pathExtraKey
        }

        fun launch(context: BaseActivity, path: String?) {
            val intent = Intent(context, ExoPlayerActivity::class.java)
            intent.putExtra(getPathKey(), path)
            context.startActivity(intent)
        }
    }

    /**
     * Created only after a path is found, so it stays null when the screen finishes early; the
     * lifecycle callbacks check for that.
     */
    private var player: ExoPlayer? = null
    private var path: String? = null
    override fun createBinding(): ActivityExoplayerBinding {
        return ActivityExoplayerBinding.inflate(layoutInflater)
    }

    override fun restoreProject(savedInstanceState: Bundle?) {
    }

    override fun onBeforeInit(savedInstanceState: Bundle?) {
        // Without an intent or a path there is nothing to play, so the screen closes before any
        // player is built.
        if (intent == null) {
            finish()
            return
        }
        path = intent.getStringExtra(pathExtraKey)
        if (path == null) {
            finish()
            return
        }
        // Setting playWhenReady before prepare makes playback start as soon as the media is ready.
        player = ExoPlayer.Builder(this).build()
        player?.playWhenReady = true
        binding.playerView.player = player
        player?.setMediaItem(MediaItem.fromUri(path!!))
        player!!.prepare()
        // Title is the file name after the last '/'
        binding.toolbar.title = path!!.substring(path!!.lastIndexOf('/') + 1, path!!.length)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The listener receives the controller's visibility constant and copies it to the toolbar
        // and both spacers. It hides the status and navigation bars whenever the controller is not
        // VISIBLE, so all the chrome shows and hides together.
        binding.playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {

            binding.toolbar.visibility = it
            binding.statusBarSpace.visibility = it
            binding.navigationBarSpace.visibility = it
            WindowUtils.hideStatusBar(this, it != View.VISIBLE)
            WindowUtils.hideNavigationBar(this, it != View.VISIBLE)
        })
        // The controls get a bottom margin equal to the navigation bar inset, which keeps them
        // above that bar.
        val controlView = binding.playerView.findViewById<ViewGroup>(R.id.exo_controller)
        ViewCompat.setOnApplyWindowInsetsListener(controlView) { view, windowInsets ->
            val systemInsets =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = systemInsets.bottom
            view.layoutParams = params

            // With no navigation bar inset the spacer is removed. Otherwise the spacer is as tall
            // as the inset, and on API 28 or lower it keeps its space but is not drawn.
            if (systemInsets.bottom == 0) {
                binding.navigationBarSpace.visibility = View.GONE
            } else {
                binding.navigationBarSpace.visibility = if (Build.VERSION.SDK_INT <= 28) View.INVISIBLE else View.VISIBLE
                val paramSpace = binding.navigationBarSpace.layoutParams as ViewGroup.MarginLayoutParams
                paramSpace.height = systemInsets.bottom
                binding.navigationBarSpace.layoutParams = paramSpace
            }

            binding.toolbar.setPadding(
                systemInsets.left,
                binding.toolbar.paddingTop,
                systemInsets.right,
                binding.toolbar.paddingBottom
            )
            // Left and right padding go to the controller itself when it is a LinearLayout, and
            // otherwise to its first child.
            val parent = if (controlView is LinearLayout) controlView else controlView.getChildAt(0)
            parent.setPadding(
                systemInsets.left,
                parent.paddingTop,
                systemInsets.right,
                parent.paddingBottom
            )
            windowInsets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpace) { view, windowInsets ->
            val statusInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Same scheme as the navigation spacer: the view is gone when there is no status bar
            // inset, and otherwise its height equals the top inset.
            if (statusInsets.top == 0) {
                binding.statusBarSpace.visibility = View.GONE
            } else {
                binding.statusBarSpace.visibility = if(Build.VERSION.SDK_INT <=28)View.INVISIBLE else View.VISIBLE
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.height = statusInsets.top
                binding.statusBarSpace.layoutParams = params
            }
            windowInsets
        }
        binding.playerView.showController()
    }

    override fun shouldFitSystemWindows(): Boolean {
        return false
    }

    override fun shouldApplyWindowStyle(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Releasing frees the player's resources; views in the player's ad overlay are cleared as
     * well.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player?.release()
        }
        binding.playerView.adViewGroup?.removeAllViews()
    }

    /**
     * pause sets playWhenReady to false, so the video stays paused after the screen comes back.
     */
    override fun onPause() {
        super.onPause()
        binding.playerView.onPause()
        if (player != null) {
            player?.pause()
        }
    }

    /**
     * Preparing again restores the media after onStop stopped the player. Because onPause paused
     * it, playback waits for the user to press play.
     */
    override fun onResume() {
        super.onResume()
        binding.playerView.onResume()
        if (player != null) {
            player?.prepare()
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
        if (player != null) {
            player?.stop()
        }
    }
}
