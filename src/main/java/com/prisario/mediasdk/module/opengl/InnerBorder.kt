/*
 * Describes one border and keeps a static registry of borders by id. setBorders or preload fill
 * idMap, and borderMap is the same map under another name. getPath and getAssetPath turn a border
 * and a ratio into an image path. NONE sits under id -1 once preload has run, and it never yields
 * a path.
 */
package com.prisario.mediasdk.module.opengl

import com.prisario.mediasdk.module.entity.RatioType
import download.DownloadManager

/**
 * A frame drawn over the preview: one image per ratio in [ratioTypes], named after [prefix], under
 * [resourceFolder]. Built-in borders have size 0; downloaded ones (border_data.json) have a size.
 * Looked up by id in [idMap] / [borderMap]; NONE draws nothing.
 */
class InnerBorder(
    val id: Int,
    val ratioTypes: Set<RatioType>,
    val size: Long,
    val prefix: String,
    val resourceFolder: String,
    val isVip: Boolean,
) {
    val index: Int get() = id
    val iconFolder: String get() = "$resourceFolder/icon"

    /** The image for [ratio] under [folder]; RatioType.NONE names the icon. */
    fun getPath(ratio: RatioType, folder: String): String? {
        // This is an identity check: only the NONE instance itself returns null, not another
        // border built with id -1.
        if (this === NONE) return null
        // E.g. prefix "frame" with RatioType._16_9 gives "_16_9" once the constant's leading
        // underscore is trimmed, so the file is "frame_16_9.png"; RatioType.NONE gives
        // "frame.png".
        val suffix = if (ratio == RatioType.NONE) "" else "_" + ratio.name.trimStart('_')
        return "$folder/$prefix$suffix.png"
    }

    /** The image of a built-in border in the app's assets. */
    fun getAssetPath(ratio: RatioType): String? =
        getPath(ratio, "file:///android_asset" + resourceFolder)

    companion object {
        @JvmField
        val NONE = InnerBorder(-1, emptySet(), 0, "", "/innerborder", false)

        // Insertion-ordered; entries are only added or replaced, never removed.
        @JvmStatic
        val idMap = LinkedHashMap<Int, InnerBorder>()

        @JvmStatic
        val borderMap: LinkedHashMap<Int, InnerBorder> get() = idMap

        @JvmStatic
        fun defaultColorSet(): Set<RatioType> =
            linkedSetOf(RatioType._16_9, RatioType._9_16, RatioType._1_1, RatioType._4_3, RatioType._3_4)

        @JvmStatic
        fun getDefault(): InnerBorder = NONE

        @JvmStatic
        fun createDefault(): InnerBorder = NONE

        @JvmStatic
        fun getNoneBorder(): InnerBorder = NONE

        @JvmStatic
        fun preload() {
            idMap[NONE.id] = NONE
        }

        @JvmStatic
        fun initialize(manager: DownloadManager) {
            preload()
        }

        @JvmStatic
        fun setBorders(data: Map<String, List<InnerBorder>>) {
            preload()
            // A later border whose id is already present replaces the earlier one but keeps that
            // entry's original place in the iteration order.
            data.values.forEach { list -> list.forEach { idMap[it.id] = it } }
        }
    }
}
