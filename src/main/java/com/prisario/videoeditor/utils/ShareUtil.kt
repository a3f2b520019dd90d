/*
 * Starts ACTION_SEND activities: share sends plain text through the system chooser, and shareFile
 * aims a file's URI at one package first. Every intent carries FLAG_ACTIVITY_NEW_TASK so that a
 * non-Activity context can start it.
 */
package com.prisario.videoeditor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/** Sharing to other apps: a text (a link), or a file handed to one app by its package. */
object ShareUtil {
    @JvmStatic
    fun share(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Hands [path] to the app [packageName] (a FileProvider URI of "<package>.fileProvider" from API 24); when that
     * app is not installed the chooser opens instead.
     */
    @JvmStatic
    fun shareFile(context: Context, mimeType: String, packageName: String?, path: String) {
        val file = File(path)
        val uri = if (Build.VERSION.SDK_INT >= 24)
            // From API 24 the file is wrapped by the FileProvider with authority "<app
            // package>.fileProvider". That provider must cover the file's path, or getUriForFile
            // throws.
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        else Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // The package goes on a copy, so the original intent can still reach the chooser. A
            // null packageName leaves the copy unrestricted.
            context.startActivity(Intent(intent).setPackage(packageName))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
