/*
 * Holds picker state as one shared object. A scan replaces the photos and videos through
 * setAllMedia, which also clears the changed flag; reset, setChanged and selectBucket with rescan
 * set the flag again, so the next load scans anew. Folder sets are rebuilt from the current media
 * on every call, and the music list is reordered in place. Folder picks notify the registered
 * listeners synchronously on the caller's thread.
 */
package com.prisario.videoeditor.model

import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MediaSet
import com.prisario.videoeditor.entity.MusicSortType

/**
 * The device's media as the pickers show it: photos and videos (grouped into folders by bucket) and
 * local music, with the folder picked, the music order, and a changed flag telling that the device's
 * media changed and must be scanned again.
 */
object MediaListModel {

    /**
     * For Java callers; both accessors return this same object.
     */
    @JvmStatic
    fun getInstance(): MediaListModel = this

    @get:JvmName("instanceValue")
    val instance: MediaListModel get() = this

    private val allMedia = ArrayList<MediaEntity>()
    private val musicList = ArrayList<MediaEntity>()
    /**
     * Called by notifyChanged in the order they were registered.
     */
    private val listeners = ArrayList<() -> Unit>()

    /**
     * -1 means no folder is picked, which shows all media.
     */
    var selectedBucketId = -1
        private set

    private var changed = false
    private var sortType = MusicSortType.SORT_DATE
    private var reverse = false

    /**
     * Returns the live list, not a copy, so changes made by callers reach the model directly.
     */
    fun getAllMedia(): MutableList<MediaEntity> = allMedia

    /** Replaces the device's photos and videos with a scan's result. */
    @Synchronized
    fun setAllMedia(media: List<MediaEntity>) {
        allMedia.clear()
        allMedia.addAll(media)
        changed = false
    }

    fun getMusicList(): MutableList<MediaEntity> = musicList

    /** The local music in the chosen order. */
    val mediaList: MutableList<MediaEntity> get() = musicList

    /** The local audio list, where new extracted audio is put. */
    fun getDataOperate(): MutableList<MediaEntity> = musicList

    fun isChanged(): Boolean = changed

    fun setChanged(value: Boolean) {
        changed = value
    }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun notifyChanged() {
        // Iterates over a copy so that a listener may remove itself while it is being called.
        listeners.toList().forEach { it() }
    }

    /** Picks the folder to show; with rescan the media are marked to be scanned again. */
    fun selectBucket(bucketId: Int, rescan: Boolean) {
        selectedBucketId = bucketId
        // rescan can only set the flag; a false rescan leaves any pending rescan in place.
        if (rescan) changed = true
        notifyChanged()
    }

    /** A file was added to this folder: it is picked and the media are scanned again. */
    fun updateBucket(bucketId: Int, rescan: Boolean) {
        selectBucket(bucketId, rescan)
    }

    private fun ofType(mediaType: Int): List<MediaEntity> = when (mediaType) {
        // Any other id, including 0, returns allMedia itself, unfiltered.
        MediaType.PHOTO.id -> allMedia.filter { it.isImage }
        MediaType.VIDEO.id -> allMedia.filter { it.isVideo }
        else -> allMedia
    }

    /** One set per folder holding media of this type (0 all, 1 photos, 2 videos), newest cover first. */
    @Synchronized
    fun getCurrentMediaSets(mediaType: Int): MutableList<MediaSet> {
        val sets = LinkedHashMap<Int, MediaSet>()
        // Sorted newest first, so each folder's cover path is its newest item and folders are
        // listed in the order of their newest items, which the LinkedHashMap keeps.
        for (entity in ofType(mediaType).sortedByDescending { it.dateAdd }) {
            val set = sets.getOrPut(entity.bucketId) { MediaSet(entity.bucketId, entity.bucketName, 0, entity.path, false) }
            count(set, entity)
        }
        return ArrayList(sets.values)
    }

    /** The set of all media of this type, the first entry of the folder list. */
    @Synchronized
    fun getFolderByType(type: Int): MediaSet? {
        val media = ofType(type).sortedByDescending { it.dateAdd }
        // The all-media set has bucket -1 and is checked when no folder is picked. With no media
        // its cover path is empty.
        val set = MediaSet(-1, "", 0, media.firstOrNull()?.path ?: "", selectedBucketId == -1)
        media.forEach { count(set, it) }
        return set
    }

    private fun count(set: MediaSet, entity: MediaEntity) {
        set.count = set.count + 1
        if (entity.isVideo) {
            set.videoCount = set.videoCount + 1
        } else if (entity.isImage && entity.mimeType?.endsWith("gif") != true) {
            set.photoNoGifCount = set.photoNoGifCount + 1
        }
    }

    /** Orders the music; reverse turns the order round. */
    @Synchronized
    fun sort(type: MusicSortType?, reverse: Boolean) {
        val comparator: Comparator<MediaEntity> = when (type ?: MusicSortType.SORT_DATE) {
            MusicSortType.SORT_NAME -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.title ?: "" }
            MusicSortType.SORT_DURATION -> compareBy { it.duration }
            else -> compareByDescending { it.dateAdd }
        }
        // Date order is newest first, so reverse gives oldest first. Names compare without regard
        // to case, and a missing title counts as "".
        musicList.sortWith(if (reverse) comparator.reversed() else comparator)
    }

    fun setSort(type: MusicSortType?, reverse: Boolean) {
        // The chosen order is remembered only here; sort alone does not store it.
        sortType = type ?: MusicSortType.SORT_DATE
        this.reverse = reverse
        sort(sortType, reverse)
    }

    /** Forgets the scanned media so that they are scanned again. */
    @Synchronized
    fun reset() {
        allMedia.clear()
        musicList.clear()
        selectedBucketId = -1
        // Marks the model as changed so that the next load scans again.
        changed = true
    }

    /** Leaves the picked folder. */
    fun clear() {
        // Only the folder pick is cleared; the media and the changed flag stay as they are.
        selectedBucketId = -1
    }
}
