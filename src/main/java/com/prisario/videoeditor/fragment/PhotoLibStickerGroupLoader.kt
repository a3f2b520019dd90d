/*
 * Sets the holder's folder, images and names from its stored group, collecting preview URLs into
 * the caller's list.
 */
package com.prisario.videoeditor.fragment

import download.DownloadManager
import download.DownloadRoot
import util.ResourceListUtil

internal fun MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder.PhotoLibStickerGroupLoader(
    previewList: ArrayList<String>,
) {
    // The caller must set group first, or the !! throws.
    setGroupName(DownloadManager.rootPath + "/Sticker/" + group!!.group_name)
    for (item in group!!.dataList) {
        // Each preview URL is the base URL followed by the item's url.
        previewList.add(DownloadRoot.baseUrl + item.url)
    }
    setImages(previewList)
    setNames(ResourceListUtil.getNames(group!!.dataList, group!!.group_name, 1))
}
