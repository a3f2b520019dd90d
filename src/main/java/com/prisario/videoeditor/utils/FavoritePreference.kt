/*
 * Keeps the favourite theme names in shared preferences as one newline-joined string. It mirrors
 * that list in a StateFlow held in the companion object, so every instance reads and changes the
 * same list and collectors see each change. The flow is filled from preferences on first access.
 * After that, every change goes through save, which writes the preferences and then replaces the
 * flow's value. The index-based methods turn a catalogue index into a name through ThemeRepository
 * and then use the name-based methods.
 */
package com.prisario.videoeditor.utils

import android.content.Context
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import theme.ThemeRepository

/**
 * The favourite themes, by theme name in the order they were added, kept in the shared preferences. Every instance
 * reads and writes the same list, so a screen sees the favourites another one sets.
 */
class FavoritePreference(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Double-checked lazy load: the unlocked read serves later calls, and the lock stops two first
     * callers from building two flows. Empty segments are dropped, so an empty stored string gives
     * an empty list.
     */
    private val favorites: MutableStateFlow<List<String>>
        get() = state ?: synchronized(FavoritePreference::class.java) {
            state ?: MutableStateFlow(
                prefs.getString(KEY, null)?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()
            ).also { state = it }
        }

    fun getFavoriteList(): List<String> = favorites.value

    fun favoriteFlow(): StateFlow<List<String>> = favorites

    /**
     * Emits only when membership of name flips, not on every change to the list.
     */
    fun favoriteFlow(name: String?): Flow<Boolean> = favorites.map { name in it }.distinctUntilChanged()

    fun saveFavorite(name: String?) {
        // A null name or one already in the list leaves both preferences and flow untouched, so
        // the list never holds duplicates.
        if (name != null && name !in favorites.value) save(favorites.value + name)
    }

    fun removeFavorite(name: String?) {
        // The name!! cannot fail here, because a name found in a list of non-null strings is
        // itself non-null.
        if (name in favorites.value) save(favorites.value - name!!)
    }

    fun toggleFavorite(name: String?) {
        if (name in favorites.value) removeFavorite(name) else saveFavorite(name)
    }

    /** The theme of catalogue index [index] (SlideshowEntity.index). */
    fun containsTheme(index: Int): Boolean = nameOf(index) in favorites.value

    /**
     * Falls back to themeEnum.enumName when no catalogue entry has this index.
     */
    fun addTheme(index: Int, themeEnum: ThemeEnum) = saveFavorite(nameOf(index) ?: themeEnum.enumName)

    fun removeTheme(index: Int) = removeFavorite(nameOf(index))

    private fun nameOf(index: Int): String? = ThemeRepository.allSlideshows.firstOrNull { it.index == index }?.name

    private fun save(list: List<String>) {
        prefs.edit().putString(KEY, list.joinToString("\n")).apply()
        favorites.value = list
    }

    companion object {
        private const val PREFS = "theme_favorite"
        private const val KEY = "favorite_themes"

        @Volatile
        private var state: MutableStateFlow<List<String>>? = null
    }
}
