/*
 * Unpacks the downloaded theme archive, found from its zip path, into the theme's path, and any
 * exception, including a null theme, is printed and not rethrown.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.activity.ThemePreviewActivity.MediaViewHolder
import com.prisario.videoeditor.utils.ZipUtil
import download.DownloadManager

class ThemeDownloadEndCoroutine(
  private val holder: MediaViewHolder.ThemeHolder,
) {
  suspend fun run() {
    try {
      ZipUtil.unzip(
        DownloadManager.getFilePath(holder.theme!!.zipPath),
        holder.theme!!.path
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
