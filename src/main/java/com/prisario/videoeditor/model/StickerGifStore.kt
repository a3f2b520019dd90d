/*
 * Keeps the sticker GIF list shown to users, filtered and with file locations filled in.
 * filterStickerGifs replaces the list on each call; until the first call, getStickerGifs returns
 * an empty list. The kept entries are the caller's own objects, so the path rewrite also changes
 * them in the original list.
 */
package com.prisario.videoeditor.model

import com.prisario.videoeditor.entity.StickerGifEntity
import download.DownloadRoot

object StickerGifStore {
    private var stickerGifs: List<StickerGifEntity> = emptyList()

    private val excludedGroupNames: List<String> =
        listOf(
            "Birthday", "Love's Gift", "Valentine", "Happy New Year", "Heart", "I Love U",
            "Love Latter", "True Love", "Love", "Cute", "Colorful World", "Afternoon Tea",
            "Neon", "Happy Day",
        )

    private val maxGroupCount = 6
    private val emptyStringList: List<String> = emptyList()
    private val emptyIntegerList: List<Int> = emptyList()

    fun getStickerGifs(): List<StickerGifEntity> = stickerGifs

    /**
     * Entries whose group_name is in excludedGroupNames are dropped; a second call with the same
     * objects would prefix previewIcon again.
     */
    fun filterStickerGifs(original: List<StickerGifEntity>) {
        val localList =
            original
                .filter { it.group_name !in excludedGroupNames }
        stickerGifs = localList

        // Entries with a path get their preview icon under the downloaded sticker folder
        stickerGifs.filter { it.path != null }.forEach { gif ->
            gif.previewIcon = DownloadRoot.path + "/pag_sticker/" + gif.previewIcon
            gif.localPath = DownloadRoot.cacheDir + "/gif/" + gif.group_name // where the download is unzipped
        }
    }
}
