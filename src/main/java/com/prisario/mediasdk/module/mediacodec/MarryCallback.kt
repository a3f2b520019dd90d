/*
 * Acts as a MediaCodecManager callback driving the clipper: it scales progress into the clipper's
 * range, copies the result file out on success, and releases and reports on failure.
 */
package com.prisario.mediasdk.module.mediacodec

import android.animation.ValueAnimator
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.prisario.videoeditor.utils.FileUtils

class MarryCallback(private val clipper: MediaClipper, private val path: String?): MediaCodecManager.Callback{
    override fun progress(progress: Int) {
        clipper.mProgressAnim?.let {
            it.cancel()
            it.end()
            clipper.mProgressAnim = null
        }
        // Scales into the clipper's slice: with mStart 50 and mProgressRange 0.5, progress 40
        // reports 70.
        clipper.mListener?.progress(clipper.mStart + (clipper.mProgressRange * progress).toInt())
    }

    override fun finish() {
        // Set before the copy so an error arriving after finish is ignored by error().
        clipper.mIsProcessing = true
        Log.i(TAG, "videoMarryAudio finish")
        clipper.mActivity?.lifecycleScope?.launch(Dispatchers.IO) {
            try {
                FileUtils.copyFile(path, clipper.mOutDirPath)
                clipper.mListener?.onFinish()
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears mIsProcessing so error() reports the failed copy and runs cleanup.
                clipper.mIsProcessing = false
                error()
            }
        }
    }

    override fun error() {
        if (clipper.mIsProcessing) {
            Log.i(TAG, "marry error but finish sucess")
            return
        }
        Log.i(TAG, "videoMarryAudio合成失败")
        clipper.mActivity?.lifecycleScope?.launch(Dispatchers.IO) {
            clipper.release()
            clipper.cleanUp()
        }
        // Sent at once, without waiting for release and cleanUp on the IO coroutine.
        clipper.sendError(3)
    }

    companion object {
        private const val TAG = "MediaClipper"
    }

}
