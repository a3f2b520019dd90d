/*
 * Builds an ACTION_GET_CONTENT intent limited to the package in PACKAGE, sets the mime filter from
 * the type code, allows multiple picks and starts it for a result. If that app is missing, the
 * ActivityNotFoundException is only printed, and the activity gets no result.
 */
package com.prisario.videoeditor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/**
 * Opens Google Photos to pick media. The result reaches the activity's onActivityResult as
 * request 23, the picked items in its clipData.
 */
object ExternalPhotoPicker {
    private const val REQUEST_CODE = 23
    private const val PACKAGE = "com.google.android.apps.photos"

    /** type: 0 images and videos, 1 images only, any other value videos only. */
    fun open(type: Int, activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setPackage(PACKAGE)
        when (type) {
            0 -> {
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
            1 -> intent.type = "image/*"
            else -> intent.type = "video/*"
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        try {
            activity.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
