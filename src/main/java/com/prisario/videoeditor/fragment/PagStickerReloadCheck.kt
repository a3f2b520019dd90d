/*
 * Decides whether a sticker's cached download is unusable and must be fetched again.
 */
package com.prisario.videoeditor.fragment

import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.ZipUtil
import download.DownloadManager
import java.io.File

/** PagStickerHolder 强制重新下载的判定：本地文件不存在或不是 zip 时 reload。 */
internal fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerReloadCheck(): Boolean {
    val localPath = DownloadManager.getLocalPath(sticker!!.url)
    // Short-circuits, so the zip check runs only on an existing file: missing gives true, existing
    // non-zip gives true, existing zip gives false.
    return !FileUtils.isFileExists(localPath) || !ZipUtil.isZipFile(File(localPath))
}
