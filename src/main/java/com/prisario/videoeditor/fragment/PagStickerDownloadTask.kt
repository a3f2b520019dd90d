/*
 * Decides on IO whether to force a fresh download, then shows the dialog and starts the download
 * with a forwarding listener.
 */
package com.prisario.videoeditor.fragment

import download.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** PagStickerHolder 点击后：在 Dispatchers.IO 判定是否强制重新下载，再显示对话框并开始下载。 */
internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerDownloadTask(
    fragment: MyStickerDialogFragment,
) {
    // The check touches the file system, so it runs off the caller's thread.
    val force = withContext(Dispatchers.IO) {
        PagStickerReloadCheck()
    }
    // The tag is the same url passed to downloadWithCallback; sticker must not be null.
    MyStickerDialogFragment.getAdDialog(fragment).setDownloadTag(sticker!!.url)
    MyStickerDialogFragment.getAdDialog(fragment).show()
    DownloadManager.downloadWithCallback(sticker!!.url, PagDownloadProgressListener(fragment, this), force)
}
