package com.prisario.videoeditor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Sharing: a file to one app (or the chooser when that app is absent), a line of text to the chooser. */
object ShareUtil {

    /** The file goes out as a FileProvider URI under "<package>.fileProvider". */
    fun shareFile(activity: Activity, mimeType: String, packageName: String?, path: String) {
        val uri: Uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (!packageName.isNullOrEmpty()) intent.setPackage(packageName)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent.createChooser(intent.setPackage(null), null))
        }
    }

    fun share(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
