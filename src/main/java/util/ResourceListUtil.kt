package util

import com.prisario.photoeditor.entity.ResourceBean

/** Names of a downloaded resource group's files, relative to the group's local folder. */
object ResourceListUtil {
    /**
     * The file name of each item's server path. [depth] is how many trailing path parts make the
     * name (1: the file name alone); [groupName] is the folder those names sit in.
     */
    @JvmStatic
    fun getNames(items: List<ResourceBean.DataBean>, groupName: String?, depth: Int): List<String> =
        items.map { item ->
            (item.url ?: "").trim('/').split('/').takeLast(depth).joinToString("/")
        }
}
