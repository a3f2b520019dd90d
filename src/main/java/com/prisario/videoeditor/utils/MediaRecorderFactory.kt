/*
 * Chooses between the two MediaRecorder constructors at run time, so callers on any supported SDK
 * level make one call.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build

/** A MediaRecorder for the context (API 31 ties it to the context; older versions have no such constructor). */
object MediaRecorderFactory {
    fun createMediaRecorder(context: Context): MediaRecorder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
}
