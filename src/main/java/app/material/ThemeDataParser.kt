/*
 * Builds one entity list per category from parsed theme data and keeps category order through the
 * LinkedHashMap. It fills typeMap as a side effect, and takes local paths and URLs from
 * DownloadManager.
 */
package app.material

import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.entity.ThemeDataInfo
import download.DownloadManager

/**
 * Turns the categories of theme_data.json into SlideshowEntity lists, in file order, one list for every category.
 * A theme whose name the ThemeEnum does not know is left out; the type of each theme goes into [typeMap].
 */
object ThemeDataParser {
    fun parse(
        data: LinkedHashMap<String, List<ThemeDataInfo.ThemeItem>>,
        typeMap: HashMap<String, Int>,
    ): LinkedHashMap<String, List<SlideshowEntity>> {
        val result = LinkedHashMap<String, List<SlideshowEntity>>()
        val indexes = HashMap<String, Int>() // one index a theme, the same in every category that lists it
        data.forEach { (category, items) ->
            val list = ArrayList<SlideshowEntity>()
            items.forEach { item ->
                val themeEnum = ThemeEnum.getNameMap()[item.name] ?: return@forEach
                // A theme listed in several categories keeps the type of its last listing, because
                // each listing overwrites the entry.
                typeMap[item.name] = item.type
                val zipLocal = DownloadManager.getDownloadPath(item.zip)
                list.add(SlideshowEntity(themeEnum).apply {
                    // getOrPut numbers themes in first-seen order. With categories A [x, y] and B
                    // [y, z], x gets 0, y gets 1 and z gets 2, and y keeps 1 in B.
                    this.index = indexes.getOrPut(item.name) { indexes.size }
                    name = item.name
                    resName = item.name
                    zipPath = item.zip
                    // This is the local path with a trailing .zip dropped; removeSuffix leaves a
                    // path without that suffix unchanged.
                    path = zipLocal.removeSuffix(".zip")
                    size = item.size
                    resRequestPath = item.preview?.let { DownloadManager.getUrl(it) }
                    pagPreviewPath = resRequestPath // the list's and the preview screen's pictures: the one preview
                    pagPreviewDetailPath = resRequestPath
                    musicDownPath = item.music
                    musicLocalPath = item.music?.let { DownloadManager.getDownloadPath(it) }
                    isHot = item.hot
                    isVip = item.vip
                })
            }
            // A category whose themes are all unknown still gets an entry, holding an empty list.
            result[category] = list
        }
        return result
    }
}
