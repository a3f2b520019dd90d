/*
 * Builds edit and theme menu lists from paired title and icon string arrays. It keeps a
 * user-chosen order for each list in shared preferences under separate keys. loadSortedMenus
 * reconciles the saved list with the current arrays, and saveSortedMenus writes a list back as
 * JSON for the next load.
 */
package com.prisario.videoeditor.model

import android.content.Context
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.google.gson.reflect.TypeToken

object MenuOrderManager {

    /**
     * Each list is built once on first access, and getMenus returns that same instance every time,
     * so changes made to it last for the whole process.
     */
    private val defaultMenus: ArrayList<MenuItem> by lazy { buildDefaultMenus() }
    private val themeMenus: ArrayList<MenuItem> by lazy { buildThemeMenus() }

    private fun buildDefaultMenus(): ArrayList<MenuItem> {
        val titles = MyApplication.instance.resources.getStringArray(EditorConfigProvider.getEditTitleRes())
        val icons = MyApplication.instance.resources.getStringArray(EditorConfigProvider.getEditIconRes())
        return ArrayList<MenuItem>().apply {
            // Icons are matched to titles by index, so the icon array must be at least as long as
            // the title array.
            titles.forEachIndexed { i, title -> add(MenuItem(title, icons[i])) }
        }
    }

    private fun buildThemeMenus(): ArrayList<MenuItem> {
        val titles = MyApplication.instance.resources.getStringArray(EditorConfigProvider.getThemeTitleRes())
        val icons = MyApplication.instance.resources.getStringArray(EditorConfigProvider.getThemeIconRes())
        return ArrayList<MenuItem>().apply {
            titles.forEachIndexed { i, title -> add(MenuItem(title, icons[i])) }
        }
    }

    fun getMenus(isTheme: Boolean): ArrayList<MenuItem> =
        if (isTheme) themeMenus else defaultMenus

    // Keeps the saved order, drops entries no longer defined and appends newly defined ones.
    fun loadSortedMenus(context: Context, isTheme: Boolean): MutableList<MenuItem> {
        val key = if (isTheme) "save_local_menu_sort_theme" else "save_local_menu_sort"
        @Suppress("UNCHECKED_CAST")
        val result = SharedPreferencesUtil.getObject(key, object : TypeToken<ArrayList<MenuItem>>() {}.type) as ArrayList<MenuItem>? ?: ArrayList()

        val (titles, icons) = if (isTheme) {
            context.resources.getStringArray(EditorConfigProvider.getThemeTitleRes()) to
                    context.resources.getStringArray(EditorConfigProvider.getThemeIconRes())
        } else {
            context.resources.getStringArray(EditorConfigProvider.getEditTitleRes()) to
                    context.resources.getStringArray(EditorConfigProvider.getEditIconRes())
        }

        val remaining = titles.toMutableList()
        var i = 0
        while (i < result.size) {
            // Removing each matched title from remaining also drops a duplicate saved entry,
            // because its second match fails. Example: saved [B, X, A] with titles [A, B, C] keeps
            // [B, A], and then C is appended, giving [B, A, C].
            if (!remaining.remove(result[i].title)) {
                result.removeAt(i)
            } else {
                i++
            }
        }

        remaining.forEach { title ->
            val idx = titles.indexOf(title)
            result.add(MenuItem(titles[idx], icons[idx]))
        }
        return result
    }

    fun saveSortedMenus(list: List<MenuItem>, isTheme: Boolean) {
        val key = if (isTheme) "save_local_menu_sort_theme" else "save_local_menu_sort"
        SharedPreferencesUtil.putString(key, SharedPreferencesUtil.getGson().toJson(list))
    }
}
