/*
 * Lets a subclass screen pick one image or video through the system content chooser and receive it
 * as a MediaEntity. initViews registers the result launcher and a receiver for system-dialog-close
 * broadcasts. launchPickFromFolder starts the chooser once the activity is resumed, passing the
 * view model's media type as the contract input. The returned Uri is resolved off the main thread
 * under a loading wrapper, and the result is delivered to onMediaPicked on the main thread.
 * onDestroy unregisters the receiver registered during setup.
 */
package com.prisario.videoeditor.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.viewbinding.ViewBinding
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import toast.ToastUtils

abstract class MediaSelectActivity<B : ViewBinding> : ViewModelActivity<LoadMediaViewModel, B>() {
    /**
     * Set only by registerPickLauncher; while it is null, launchPickFromFolder does nothing
     * because of the safe call.
     */
    var pickLauncher: ActivityResultLauncher<Int>? = null
        private set
    private var homeBroadCast: HomeBroadCast? = null

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        registerPickLauncher()
        registerHomeReceiver()
    }

    /**
     * Called from initViews because the Activity Result API requires registration before the
     * activity reaches STARTED; each call replaces the stored launcher.
     */
    fun registerPickLauncher() {
        pickLauncher = registerForActivityResult(PickMediaContract()) { uri ->
            loadMediaFromUri(this, uri)
        }
    }

    fun launchPickFromFolder() {
        // If the activity is not yet resumed, the launch is deferred in lifecycleScope until
        // RESUMED, so a call made during startup still opens the chooser once the screen is in
        // front.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            pickLauncher?.launch(viewModel.getMediaType())
        } else {
            lifecycleScope.launch {
                lifecycle.withResumed {
                    pickLauncher?.launch(viewModel.getMediaType())
                }
            }
        }
    }

    abstract fun onMediaPicked(entity: MediaEntity?)

    // 监听home键
    private fun registerHomeReceiver() {
        if (homeBroadCast == null) {
            homeBroadCast = HomeBroadCast()
        }
        // The receiver reacts only to this action and then filters further on its "reason" extra.
        val intentFilter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        // From API 33 an export flag is passed, so this receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 (API 33)
            registerReceiver(homeBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else { // 低于 Android 13
            registerReceiver(homeBroadCast, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver created in registerHomeReceiver; it is skipped if registration
        // never ran.
        homeBroadCast?.let { unregisterReceiver(it) }
    }

    inner class HomeBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            var reason = intent?.getStringExtra("reason")
            // Only the reasons homekey, recentapps or assist trigger the view model; other reasons
            // and a missing extra are ignored.
            if (null != reason && listOf("homekey", "recentapps", "assist").contains(reason)) {
                // Both calls run on the IO dispatcher in order, with onHomeKeyPressed before
                // onHomeKeyHandled.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.onHomeKeyPressed()
                    viewModel.onHomeKeyHandled()
                }
            }
        }
    }

    open class PickMediaContract : ActivityResultContract<Int, Uri?>() {
        override fun createIntent(context: Context, input: Int): Intent {
            return Intent(Intent.ACTION_GET_CONTENT).apply {
                when (input) {
                    0 -> {
                        type = "*/*"
                        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                    }

                    1 -> {
                        type = "image/*"
                    }

                    else -> {
                        type = "video/*"
                    }
                }
            }
        }

        /**
         * A cancelled pick, or RESULT_OK with no intent, yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.data
            } else null
        }
    }

    companion object {

        private fun loadMediaFromUri(activity: MediaSelectActivity<*>, uri: Uri?) {
            // The block waits until the activity is resumed; a null uri does nothing, so a
            // cancelled pick never calls onMediaPicked.
            activity.lifecycleScope.launchWhenResumed {
                if (null != uri) {
                    withContext(Dispatchers.Default) {
                        var mediaEntity: MediaEntity? =
                            KotlinBridge.runWithLoading(activity) {
                                ContentUriResolver.resolveMediaEntity(
                                    activity,
                                    uri
                                )
                            }
                        // a zero-size entry is treated as a missing file
                        if (null != mediaEntity && "0" == mediaEntity.size) {
                            // The toast is shown on the main thread, while the rest of the
                            // resolution stays on Default.
                            withContext(Dispatchers.Main) {
                                ToastUtils.showToast(activity, R.string.file_not_exist)
                            }
                            mediaEntity = null
                        }
                        ScreenUtil.getScreenWidth(activity)
                        ScreenUtil.getScreenHeight(activity)
                        // onMediaPicked receives null when resolution returns null or when the
                        // size was "0".
                        withContext(Dispatchers.Main) { activity.onMediaPicked(mediaEntity) }
                    }
                }
            }
        }
    }
}
