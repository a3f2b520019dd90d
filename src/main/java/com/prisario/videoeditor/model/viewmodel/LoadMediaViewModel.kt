/*
 * Loads the pickers' photos and videos and publishes them grouped by day. loadAll fills
 * MediaListModel from the MediaStore under a lock, and scans only when the model is empty or
 * marked as changed. updateMediaList filters the model's media by type and folder, sorts them,
 * groups them by day, caches the triple and posts it to the LiveData. Most public functions are
 * thin aliases that set the type, folder, order or display mode and then rerun updateMediaList or
 * loadMediaData. loadMedia and loadMediaSet run on viewModelScope's IO dispatcher; every other
 * function runs on the caller's thread, including any MediaStore scan it needs.
 */
package com.prisario.videoeditor.model.viewmodel

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.MediaSet
import com.prisario.videoeditor.entity.MediaShowType
import com.prisario.videoeditor.entity.MediaSortType
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.ContentUriResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The media the pickers show: the device's photos and videos (read from the MediaStore into MediaListModel), of
 * one media type (0 all, 1 photos, 2 videos) and one folder (load type 10 = all folders, 11 = one folder), in the
 * chosen order, grouped by day ("yyyy-MM-dd"). A list is published as the triple (days, media of each day, all
 * media) through getMediaLiveData().
 */
class LoadMediaViewModel(application: Application) : AndroidViewModel(application) {

    /** The media type of the last load: 0 all, 1 photos, 2 videos. */
    @get:JvmName("mediaTypeValue")
    @set:JvmName("mediaTypeValue")
    var mediaType = 0
    /**
     * 10 shows every folder whatever currentFolder holds; any other value limits queryMedia to the
     * folder's bucket.
     */
    private var loadType = 10
    private var pageType = 1
    private var multiSelect = true
    private var showType = MediaShowType.DATE
    private var sortType = MediaSortType.DATE
    private var currentFolder: MediaSet? = null
    private var loadJob: Job? = null
    private var loadMediaSetJob: Job? = null
    /**
     * Makes the MediaStore scans run one at a time, so two loads cannot rescan and replace the
     * model at once.
     */
    private val lock = Any()
    private var mediaSets: MutableList<MediaSet>? = null
    /**
     * The last published triple; getMediaData derives the type-filtered lists from it.
     */
    private var mediaTriple: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>> =
        Triple(emptyList(), emptyMap(), emptyList())
    /**
     * Rebuilt on every updateMediaList: all media per day here, and only the videos per day in
     * videoDateMap.
     */
    private val mediaDateMap = LinkedHashMap<String, MutableList<MediaEntity>>()
    private val videoDateMap = LinkedHashMap<String, MutableList<MediaEntity>>()
    private val mediaLiveData = MutableLiveData<Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>>()

    /** The clips picked on the screen, in picking order. */
    val selectedClips = ArrayList<MediaEntity>()
    /**
     * The same list as selectedClips, not a copy.
     */
    val clips: MutableList<MediaEntity> get() = selectedClips
    val type: Int get() = loadType

    /**
     * Exposed so that callers can wait on the same lock the scans hold.
     */
    fun getLock(): Any = lock
    fun getLoadJob(): Job? = loadJob
    fun setLoadJob(job: Job?) {
        loadJob = job
    }
    fun getLoadMediaSetJob(): Job? = loadMediaSetJob
    fun getMediaType(): Int = mediaType
    fun mediaType(): Int = loadType
    fun getLoadType(): Int = loadType
    fun getCurrentSetId(): Int = loadType
    fun setLoadType(value: Int) {
        loadType = value
    }
    fun setMode(value: Int) = setLoadType(value)
    fun setState(value: Int) = setLoadType(value)
    fun getLoadMode(): Int = loadType
    fun getPageType(): Int = pageType
    fun setPageType(value: Int) {
        pageType = value
    }
    fun setMultiSelect(value: Boolean) {
        multiSelect = value
    }
    fun getSortType(): MediaSortType = sortType
    fun getMediaFilter(): Int = mediaType
    fun getCurrentFolder(): MediaSet? = currentFolder
    fun setCurrentFolder(folder: MediaSet?) {
        currentFolder = folder
    }
    fun getMediaSets(): MutableList<MediaSet>? = mediaSets
    fun setMediaSets(sets: MutableList<MediaSet>?) {
        mediaSets = sets
    }
    fun getMediaLiveData(): MutableLiveData<Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>> =
        mediaLiveData
    fun getMediaDateMap(): MutableMap<String, MutableList<MediaEntity>> = mediaDateMap
    fun getVideoDateMap(): MutableMap<String, MutableList<MediaEntity>> = videoDateMap
    fun getMediaListByDate(date: String): List<MediaEntity>? = mediaTriple.second[date]
    /** The list of this type (1 photos, 2 videos, else as loaded) out of the last load. */
    fun getMediaData(mediaType: Int): Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>> {
        // Example: after a load of type 0, asking for 1 keeps only the photos of each day and
        // drops days left empty. Asking for 0, or for the type last loaded, returns the cached
        // triple unchanged.
        if ((mediaType != 1 && mediaType != 2) || mediaType == this.mediaType) return mediaTriple
        val keep = { e: MediaEntity -> if (mediaType == 1) e.isImage else e.isVideo }
        val byDay = LinkedHashMap<String, List<MediaEntity>>()
        // Days keep the order of the cached map.
        mediaTriple.second.forEach { (day, list) -> list.filter(keep).takeIf { it.isNotEmpty() }?.let { byDay[day] = it } }
        return Triple(ArrayList(byDay.keys), byDay, mediaTriple.third.filter(keep))
    }
    fun getMediaTriple(mediaType: Int) = getMediaData(mediaType)

    /** Everything is read in one go: there is never a further page. */
    fun hasMore(): Boolean = false
    /**
     * True only while the job started by loadMedia, or the one given to setLoadJob, is still
     * running.
     */
    fun isLoading(): Boolean = loadJob?.isActive == true

    // ---- reading the MediaStore

    private fun scan(collection: android.net.Uri): List<MediaEntity> =
        ContentUriResolver.query(getApplication(), collection)

    /** Reads the device's photos and videos into MediaListModel (once, or again after a change). */
    fun loadAll() {
        synchronized(lock) {
            val model = MediaListModel.getInstance()
            // setAllMedia clears the changed flag, so later calls skip the scan until something
            // marks the model again.
            if (model.getAllMedia().isEmpty() || model.isChanged()) {
                // Photos come first, then videos; queryMedia's sort sets the order shown.
                model.setAllMedia(
                    scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                )
            }
        }
    }

    /** Reads the photos again (the MediaStore's images changed). */
    fun loadImages() {
        synchronized(lock) {
            val model = MediaListModel.getInstance()
            // The media of other types keep their place, and the new photo scan is appended after
            // them.
            model.setAllMedia(model.getAllMedia().filter { !it.isImage } + scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        }
    }

    /** Reads the videos again (the MediaStore's videos changed). */
    fun loadVideos() {
        synchronized(lock) {
            val model = MediaListModel.getInstance()
            model.setAllMedia(model.getAllMedia().filter { !it.isVideo } + scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
        }
    }

    /** The media of this type (1 photos, 2 videos, else all) in the current folder, in the chosen order. */
    fun queryMedia(mediaType: Int): List<MediaEntity>? {
        // No folder means bucket -1, which matches every bucket.
        val bucket = currentFolder?.bucketId ?: -1
        // Example: type 2, load type 11 and bucket 7 keep only the videos in bucket 7, while load
        // type 10 ignores the bucket. The result is always a list, never null.
        return MediaListModel.getInstance().getAllMedia().filter {
            (mediaType != 1 || it.isImage) && (mediaType != 2 || it.isVideo) &&
                (loadType == 10 || bucket == -1 || it.bucketId == bucket)
        }.sortedWith(sortType.comparator())
    }

    /** Reads the media (if not yet read) and publishes the list of this type. */
    fun loadMediaData(mediaType: Int): Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>> {
        // Stored before loading so that later updates reuse this type.
        this.mediaType = mediaType
        loadAll()
        return updateMediaList()
    }

    /** Groups the current list by day and publishes it. */
    fun updateMediaList(): Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>> {
        val list = queryMedia(mediaType) ?: emptyList()
        // A new formatter is made on each call, since SimpleDateFormat must not be shared between
        // threads.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val byDay = LinkedHashMap<String, MutableList<MediaEntity>>()
        mediaDateMap.clear()
        videoDateMap.clear()
        for (entity in list) {
            // dateTaken is used when it is positive; an item with dateTaken 0 is grouped by its
            // dateAdd.
            val day = format.format(Date(if (entity.dateTaken > 0) entity.dateTaken else entity.dateAdd))
            // Days appear in the order in which the sorted list first reaches them.
            byDay.getOrPut(day) { ArrayList() }.add(entity)
            mediaDateMap.getOrPut(day) { ArrayList() }.add(entity)
            if (entity.isVideo) videoDateMap.getOrPut(day) { ArrayList() }.add(entity)
        }
        // In any show type other than DATE the day list and map are empty, though mediaDateMap and
        // videoDateMap are still filled.
        mediaTriple = if (showType == MediaShowType.DATE) Triple(ArrayList(byDay.keys), byDay, list)
        else Triple(emptyList(), emptyMap(), list)
        // postValue may be called from any thread; if several posts arrive before the main thread
        // runs, observers see only the last one.
        mediaLiveData.postValue(mediaTriple)
        return mediaTriple
    }

    /** Loads the media of this type in the background and publishes them. */
    fun loadMedia(mediaType: Int): Job =
        viewModelScope.launch(Dispatchers.IO) { loadMediaData(mediaType) }.also { loadJob = it }

    fun loadMedia(sortType: MediaSortType) = loadSortedMedia(sortType)
    fun reloadMedia(mediaType: Int) = loadMedia(mediaType)
    fun reloadMedia() = loadMedia(mediaType)
    fun loadPage(mediaType: Int) {
        pageType = mediaType
        updateMediaList()
    }
    fun loadNextPage(mediaType: Int) = loadPage(mediaType)

    /** Forgets the read media so that the next load reads the MediaStore again. */
    fun clearMedia() {
        // Only marks the model; nothing is cleared until the next loadAll rescans.
        MediaListModel.getInstance().setChanged(true)
    }

    fun loadSortedMedia(sortType: MediaSortType) {
        this.sortType = sortType
        updateMediaList()
    }
    fun sortMedia(sortType: MediaSortType) = loadSortedMedia(sortType)
    fun loadBySortType(sortType: MediaSortType) = loadSortedMedia(sortType)

    fun setShowType(showType: MediaShowType) {
        this.showType = showType
    }
    fun updateShowType(showType: MediaShowType) = setShowType(showType)
    fun setSortAndShowType(sortType: MediaSortType, showType: MediaShowType) {
        this.sortType = sortType
        this.showType = showType
    }

    /** Shows one folder (bucket), or all media for -1. */
    fun loadFolderMedia(bucketId: Int, loadMode: Int, rescan: Boolean) {
        // -1 always means all folders (10); any other bucket takes the given mode.
        loadType = if (bucketId == -1) 10 else loadMode
        // The folder carries only its bucket id here; the name and cover are left empty.
        currentFolder = MediaSet(bucketId, "", 0, "", true)
        if (rescan) clearMedia()
        // Runs on the caller's thread, including the MediaStore scan when rescan was asked for.
        loadMediaData(mediaType)
    }

    /** Picks the folder of the folder list: -1 (or load type 10) all media, else that bucket. */
    fun loadMediaSet(bucketId: Int, name: String?) {
        // The job is kept so that callers can check it or wait for it through getLoadMediaSetJob.
        loadMediaSetJob = viewModelScope.launch(Dispatchers.IO) {
            currentFolder = MediaSet(bucketId, name, 0, "", true)
            // No rescan is asked for here. MediaListModel's listeners run synchronously on this IO
            // thread.
            MediaListModel.getInstance().selectBucket(bucketId, false)
            loadMediaData(mediaType)
        }
    }
    fun loadSet(bucketId: Int, name: String?) = loadMediaSet(bucketId, name)

    /** Picks the folder at this position of the folder list (0: all media). */
    fun selectFolder(index: Int) {
        val set = mediaSets?.getOrNull(index)
        // A missing set list or an index out of range falls back to all media (-1, no name).
        loadMediaSet(set?.bucketId ?: -1, set?.name)
    }

    /** Puts a new media (a photo just taken, a file picked from a folder) into the lists. */
    fun addEntity(entity: MediaEntity) {
        val all = MediaListModel.getInstance().getAllMedia()
        // Skipped when already present, as judged by MediaEntity's equals through contains.
        if (!all.contains(entity)) all.insertSorted(sortType.comparator(), entity)
        updateMediaList()
    }
    fun addMedia(entity: MediaEntity) = addEntity(entity)
    fun addMediaEntity(entity: MediaEntity) = addEntity(entity)

    fun currentFilter(): Int = mediaType
    fun refresh(mediaType: Int) {
        this.mediaType = mediaType
        updateMediaList()
    }
    fun updateClips(clips: List<MediaEntity>) {
        // The identity check lets callers pass selectedClips itself; clearing first would empty
        // the source before it is copied.
        if (clips !== selectedClips) {
            selectedClips.clear()
            selectedClips.addAll(clips)
        }
        updateMediaList()
    }

    /** Home pressed while picking: the media are read again when the user comes back. */
    fun onHomeKeyPressed() {
        // The next loadAll, called by onHomeKeyHandled, then reads the MediaStore again.
        MediaListModel.getInstance().setChanged(true)
    }
    fun onHomeKeyHandled() {
        // Scans only if the model is empty or marked as changed, and publishes nothing by itself.
        loadAll()
    }
}
