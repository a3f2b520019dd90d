/*
 * Calls EditDoodleActivity.onThumbnail straight on the thread that delivers the frame, with no
 * thread switch of its own; the position and possibly null bitmap pass unchanged.
 */
package com.prisario.videoeditor.activity.edit

import android.graphics.Bitmap
import com.prisario.mediasdk.module.playControl.FrameCallback

/** The doodle screen's timeline callback: each second's frame goes to the screen, which posts it to its main thread. */
class ForwardToActivityReturnBitmap(private val activity: EditDoodleActivity) : FrameCallback {
    override fun onFrame(position: Int, bitmap: Bitmap?) = EditDoodleActivity.onThumbnail(activity, position, bitmap)
}
