/*
 * Returns the full path of every entry in the current sticker's local directory.
 */
package com.prisario.videoeditor.fragment

import java.io.File

internal suspend fun MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder.PagStickerPathsCollector(): ArrayList<String> {
    val paths = ArrayList<String>()
    val localPath = sticker!!.localPath
    // Throws if localPath isn't a readable directory, because list() then returns null.
    val files = File(localPath).list()!!
    for (name in files) {
        paths.add(localPath + File.separator + name)
    }
    return paths
}
