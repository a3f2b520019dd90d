package com.prisario.videoeditor.model

import android.content.Context
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.utils.SharedPreferencesUtil

object MenuOrderManager {

    /**
     * Built once on first use and then shared, so callers that change the returned list change it
     * for everyone.
     */
    private val defaultMenus: ArrayList<MenuItem> by lazy { buildDefaultMenus() }
    private val themeMenus: ArrayList<MenuItem> by lazy { buildThemeMenus() }

    private fun buildDefaultMenus(): ArrayList<MenuItem> {
        val titles = MyApplication.instance.resources.getStringArray(EditorConfigProvider.editTitleRes)
        val icons = MyApplication.instance.resources.getStringArray(EditorConfigProvider.editIconRes)
        return ArrayList<MenuItem>().apply {
            // Icons are looked up by title index, so each icon array must be at least as long as
            // its title array, or this throws.
            titles.forEachIndexed { i, title -> add(MenuItem(title, icons[i])) }
        }
    }

    private fun buildThemeMenus(): ArrayList<MenuItem> {
        val titles = MyApplication.instance.resources.getStringArray(EditorConfigProvider.themeTitleRes)
        val icons = MyApplication.instance.resources.getStringArray(EditorConfigProvider.themeIconRes)
        return ArrayList<MenuItem>().apply {
            titles.forEachIndexed { i, title -> add(MenuItem(title, icons[i])) }
        }
    }

    fun getMenus(isTheme: Boolean): ArrayList<MenuItem> =
        if (isTheme) themeMenus else defaultMenus

    // Keeps the saved order, drops entries no longer defined and appends newly defined ones.
    fun loadSortedMenus(context: Context, isTheme: Boolean): List<MenuItem> {
        val key = if (isTheme) "save_local_menu_sort_theme" else "save_local_menu_sort"
        // The stored list is edited in place and returned as the result.
        val result = SharedPreferencesUtil.f(key, MenuItem::class.java)

        val (titles, icons) = if (isTheme) {
            context.resources.getStringArray(EditorConfigProvider.themeTitleRes) to
                    context.resources.getStringArray(EditorConfigProvider.themeIconRes)
        } else {
            context.resources.getStringArray(EditorConfigProvider.editTitleRes) to
                    context.resources.getStringArray(EditorConfigProvider.editIconRes)
        }

        val remaining = titles.toMutableList()
        var i = 0
        while (i < result.size) {
            // remove drops only the first match, so a title saved twice keeps its first entry and
            // loses the rest. Saved titles no longer defined are removed too. The index moves on
            // only when an item is kept, so no entry is skipped after a removal.
            if (!remaining.remove(result[i].title)) {
                result.removeAt(i)
            } else {
                i++
            }
        }

        // Titles never saved are appended in resource order, with the icon at the same index.
        remaining.forEach { title ->
            val idx = titles.indexOf(title)
            result.add(MenuItem(titles[idx], icons[idx]))
        }
        return result
    }

    fun saveSortedMenus(list: List<MenuItem>, isTheme: Boolean) {
        val key = if (isTheme) "save_local_menu_sort_theme" else "save_local_menu_sort"
        SharedPreferencesUtil.O(key, list)
    }
}
