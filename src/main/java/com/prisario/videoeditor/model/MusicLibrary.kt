/*
 * Holds the music catalogue in a process-wide singleton: songs grouped by type key, a flat list of
 * every loaded song, a featured subset picked by title, and the built-in list. Inside this object,
 * loadMusic is the only writer of the grouped map, flat list and featured list. It must run before
 * getMusicOfType or findMusicByPath can find anything.
 */
package com.prisario.videoeditor.model

import android.content.res.Resources
import media.view.CollectionUtils
import com.prisario.videoeditor.entity.MusicEntity
import com.prisario.videoeditor.utils.MusicListHelper
import app.material.DownloadDataHelper
import photo.video.maker.music.slideshow.R

object MusicLibrary {

    /**
     * This is an insertion-ordered map from type key to songs. getMusicByType hands out this live
     * map, not a copy.
     */
    private val musicByType = linkedMapOf<String, List<MusicEntity>>()
    private var themeTypes = listOf(
        "general", "happy", "love", "soft", "children", "birthday",
        "dynamic", "epic", "vlog", "festival", "beats", "travel",
        "blue", "hiphop", "country"
    )

    private var allMusic: List<MusicEntity> = listOf()

    private val builtInMusic = ArrayList<MusicEntity>(MusicListHelper.getMusicList())
    private val featuredMusic = mutableListOf<MusicEntity>()
    private val featuredNames = listOf(
        "Old Time Memories", "At The Fair", "Lovely Piano Song",
        "Sunny Afternoon", "Higher", "Mr. Turtle",
        "Ukulele Happy Birthday", "Runaway", "Bad Boy Bounce",
        "A Difficult Subject"
    )

    /**
     * A load starts only while no grouped music is held.
     */
    fun reloadIfEmpty() {
        if (CollectionUtils.isEmpty(musicByType)) {
            DownloadDataHelper.startMusicLoad()
        }
    }

    fun getMusicByType() = musicByType
    fun getBuiltInMusic() = builtInMusic
    fun getThemeTypes() = themeTypes
    fun getMusicOfType(type: String) = musicByType[type] ?: ArrayList()

    fun getTypeStringRes(type: String): Int = when (type) {
        "country" -> R.string.country
        "general" -> R.string.music_type_general
        "happy" -> R.string.music_type_happy
        "love" -> R.string.music_type_love
        "soft" -> R.string.music_type_soft
        "children" -> R.string.music_type_children
        "birthday" -> R.string.music_type_birthday
        "dynamic" -> R.string.music_type_dynamic
        "epic" -> R.string.music_type_epic
        "vlog" -> R.string.music_type_vlog
        "festival" -> R.string.music_type_festival
        "beats" -> R.string.music_type_beats
        "travel" -> R.string.music_type_travel
        "blue" -> R.string.music_type_blue
        "hiphop" -> R.string.music_type_hiphop
        else -> ThemeUtils.getThemeNameResId(type)
    }

    fun getLocalizedTypeName(type: String, res: Resources): String {
        val native = res.getString(getTypeStringRes(type))
        return ThemeUtils.replaceYearWithCurrent(native)
    }

    fun getAllMusic() = allMusic
    fun getFeaturedMusic() = featuredMusic

    fun getTypeIndex(type: String) = themeTypes.indexOf(type)

    fun loadMusic(list: LinkedHashMap<String, List<MusicEntity>>) {
        // putAll merges into what is already held: a repeated key replaces its old list, and other
        // keys stay.
        musicByType.putAll(list)

        val all = mutableListOf<MusicEntity>()
        for (dataList in musicByType.values) {
            all.addAll(dataList)
        }
        // Type indices come from themeTypes as it stands before this call replaces it below, and a
        // name absent there gets -1. Songs whose name exactly matches an entry in featuredNames
        // are appended to featuredMusic.
        for (song in all) {
            val typeName = song.getTypeName()
            val index = themeTypes.indexOf(typeName)
            song.setType(index)

            if (featuredNames.contains(song.getName())) {
                featuredMusic.add(song)
            }
        }
        allMusic = all
        val newKeys = ArrayList<String>(list.size)
        for (entry in list.entries) {
            newKeys.add(entry.key)
        }
        // themeTypes becomes just this call's keys, in insertion order, while musicByType may keep
        // keys from earlier loads.
        themeTypes = newKeys
    }

    fun getParentFolderName(path: String): String {
        // For example, /sdcard/music/happy/a.mp3 is cut to /sdcard/music/happy and then yields
        // happy. The path must contain a slash, because lastIndexOf returns -1 otherwise and
        // substring(0, -1) throws.
        val afterHome = path.substring(0, path.lastIndexOf("/"))
        return afterHome.substring(afterHome.lastIndexOf("/") + 1)
    }

    fun findMusicByPath(path: String?): MusicEntity? {
        if (path == null) return null
        // This relies on each song's parent folder being named after its type key. Only that one
        // bucket is scanned, comparing full local paths.
        for (music in getMusicOfType(getParentFolderName(path))) {
            if (music.getLocalPath() == path) {
                return music
            }
        }
        return null
    }
}
