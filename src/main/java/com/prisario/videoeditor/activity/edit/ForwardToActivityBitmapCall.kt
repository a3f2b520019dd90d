/*
 * Hops to the main thread with runOnUiThread, whatever thread calls onFrame, then passes the
 * position and the possibly null bitmap to EditDoodleActivity.onCoverFrame.
 */
package com.prisario.videoeditor.activity.edit

import android.graphics.Bitmap
import com.prisario.mediasdk.module.playControl.FrameCallback

/** The doodle screen's cover-frame callback: the frame goes to the screen on its main thread. */
class ForwardToActivityBitmapCall(private val activity: EditDoodleActivity) : FrameCallback {
    override fun onFrame(position: Int, bitmap: Bitmap?) {
        activity.runOnUiThread { EditDoodleActivity.onCoverFrame(activity, position, bitmap) }
    }
}
