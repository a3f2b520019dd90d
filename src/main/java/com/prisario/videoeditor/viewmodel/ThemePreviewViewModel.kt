/*
 * Builds the list of slideshow themes for a preview screen and publishes it through previewList.
 * Callers set themeType, and selectedThemes for the input mode, before calling loadList. loadList
 * then picks one source: favorites, downloaded themes, a given list of names, or a category from
 * ThemeRepository. Every branch posts a new list, so observers get one new value per load.
 */
package com.prisario.videoeditor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.material.DownloadDataHelper
import theme.ThemeRepository
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.utils.FavoritePreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import com.prisario.videoeditor.utils.FileUtils
import download.DownloadManager

class ThemePreviewViewModel : ViewModel() {
    var position = 0
    /**
     * Any value other than the three filter keys, including this default, goes to the else branch
     * and loads that category from the repository.
     */
    var themeType = "hot"
    /**
     * Read only when themeType is the input filter; names with no entry in the cache's entity map
     * are skipped.
     */
    var selectedThemes: List<String> = emptyList()

    /**
     * Updated with postValue because the branches write from background dispatchers.
     */
    val previewList = MutableLiveData<List<SlideshowEntity>>(emptyList())

    companion object {
        private const val FAVORITE_FILTER = "favorite"
        private const val DOWNLOADED_FILTER = "had_download"
        private const val INPUT_FILTER = "input"

        fun getFavoriteFilter(): String {
            return FAVORITE_FILTER
        }

        fun getDownloadedFilter(): String {
            return DOWNLOADED_FILTER
        }

        fun getInputFilter(): String {
            return INPUT_FILTER
        }
    }

    /** The "type" extras of the preview screen: a given list of theme names, or the favourites. */
    object ThemeTypes {
        /**
         * Equals INPUT_FILTER, so a screen given this type shows exactly the entries found for
         * selectedThemes.
         */
        val listType: String get() = getInputFilter()
        fun favoriteKey(): String = getFavoriteFilter()
    }

    fun loadList() {
        viewModelScope.launch {
            when (themeType) {
                FAVORITE_FILTER -> queryFavorite()

                DOWNLOADED_FILTER -> queryDownloaded()

                INPUT_FILTER -> {
                    withContext(Dispatchers.Default) {
                        previewList.postValue(
                            ArrayList<SlideshowEntity>().apply {
                                selectedThemes.forEach {
                                    ThemeRepository.instance.getThemeCache().getEntityMap()[it]?.let { item ->
                                        add(item)
                                    }
                                }
                            })
                    }
                }

                else -> {
                    // Runs before the category lookup, inside the same coroutine.
                    DownloadDataHelper.instance.joinResources(1)
                    previewList.postValue(
                        ThemeRepository.instance.getEntityList(
                            ThemeRepository.instance.getThemeByType(
                                themeType
                            )
                        )
                    )
                }
            }
        }
    }

    suspend fun queryDownloaded() {
        withContext(Dispatchers.IO) {
            previewList.postValue(
                ArrayList<SlideshowEntity>().apply {
                    ThemeRepository.instance.getAllSlideshows().forEach {
                        // A theme counts as downloaded only if both its music file and the local
                        // copy of its zip exist.
                        if (FileUtils.exists(it.musicLocalPath)
                            && FileUtils.exists(DownloadManager.getLocalPath(it.zipPath))) {
                            add(it)
                        }
                    }
                })
        }
    }

    suspend fun queryFavorite() {
        val favoritePreference = FavoritePreference(MyApplication.getInstance())
        withContext(Dispatchers.Default) {
            // The emitted value is discarded; this only suspends until the combined flow first
            // emits, so the cache is read after that.
            DownloadDataHelper.instance.getCombinedFlow().first()
            previewList.postValue(ArrayList<SlideshowEntity>().apply {
                // Reversed so the last stored favorite comes first; ids absent from the cache are
                // dropped.
                favoritePreference.getFavoriteList().reversed().forEach {
                    ThemeRepository.instance.getThemeCache().getEntityMap()[it]?.let { item ->
                        add(item)
                    }
                }
            })
        }
    }
}
