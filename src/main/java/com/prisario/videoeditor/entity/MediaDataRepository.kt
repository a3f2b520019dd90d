/*
 * Keeps a single in-memory edit session that every screen shares: the clip list, the theme and its
 * default track, the chosen music and recordings, overlays, background and transition series. Most
 * changes set hasEdit. save2Local writes when that flag is set, or when the particle effect or
 * inner border in AppConfig differ from the stored project. forceSave2Local rewrites all child
 * rows of projectID in one transaction, and loadProject clears the session and rebuilds it from
 * those rows, so projectID links memory to the database. Background loads and deletes are kept as
 * jobs, which onDestroyCurrentThread cancels.
 */
package com.prisario.videoeditor.entity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.BGInfo
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemData
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemDataDao
import com.prisario.videoeditor.entity.localRepository.DoodleItemData
import com.prisario.videoeditor.entity.localRepository.DoodleItemDataDao
import com.prisario.videoeditor.entity.localRepository.DurationIntervalData
import com.prisario.videoeditor.entity.localRepository.DurationIntervalDataDao
import com.prisario.videoeditor.entity.localRepository.MediaItemData
import com.prisario.videoeditor.entity.localRepository.MediaItemDataDao
import com.prisario.videoeditor.entity.localRepository.MediaMatrixData
import com.prisario.videoeditor.entity.localRepository.MediaMatrixDataDao
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import config.AppConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * The project being edited, held in memory: its clips (dataOperate), theme, transitions, music,
 * recordings, overlays and background; save2Local writes it to the drafts database and
 * local2Current loads a draft back.
 */
object MediaDataRepository {

    /** Result of loading a draft; onSuccess tells whether clips were dropped because their files are gone. */
    interface LoadDBSuccess {
        /**
         * local2Current calls this from its Dispatchers.IO coroutine, not the main thread, so any
         * view update needs a switch to the main thread first.
         */
        fun onSuccess(clipLost: Boolean)

        /**
         * Does nothing by default. The one-argument fail forwards here, so overriding only this
         * method covers both the null-project case and the exception case.
         */
        fun fail() {
        }

        fun fail(msg: String) {
            fail()
        }
    }

    /**
     * Returns the object itself for Java callers that expect an instance accessor; there is only
     * ever one state.
     */
    @JvmStatic
    fun getInstance(): MediaDataRepository = this

    /**
     * Monitor held while the bitmaps in each clip's mimapBitmaps and in widgetMimaps are recycled
     * and cleared. Code that uses those lists under the same monitor therefore never sees a list
     * that is only half cleared.
     */
    @JvmField
    val dynamicMipmapsLoadLock = Any()

    /**
     * Coroutines started by local2Current and launchDeleteProject. The list is read and changed
     * only under its own monitor, because jobs are added from the caller's thread and cancelled
     * from onDestroyCurrentThread.
     */
    private val jobs = ArrayList<Job>()

    // ==================== project ====================

    @get:JvmName("projectIDValue") @set:JvmName("projectIDValue")
    var projectID: String = UUID.randomUUID().toString()

    /**
     * Every saved row is keyed with this id, and every new clip, track and doodle is stamped with
     * it. It is a random UUID until loadProject takes over a draft's id, and clearData draws a new
     * one.
     */
    fun getProjectID(): String = projectID

    /**
     * The draft row that this session was loaded from or last saved to. forceSave2Local reuses it
     * only while its projectId still equals projectID.
     */
    @get:JvmName("currentProjectValue") @set:JvmName("currentProjectValue")
    var currentProject: Project? = null

    fun getCurrentProject(): Project? = currentProject

    /** The project was loaded from the drafts. */
    @JvmField
    var isLocal = false

    private var localMultiEdit = false
    val isLocalMultiEdit: Boolean get() = localMultiEdit
    fun setLocalMultiEdit(value: Boolean) {
        localMultiEdit = value
    }

    /**
     * Set by almost every change to clips, music, theme and overlays. It is cleared by
     * forceSave2Local, loadProject, clearData and clearDraft, and save2Local reads it to decide
     * whether anything needs writing.
     */
    private var hasEdit = false
    fun isHasEdit(): Boolean = hasEdit
    fun setHasEdit(value: Boolean) {
        hasEdit = value
    }

    /** Opened with media shared from another app. */
    @get:JvmName("openEtraValue") @set:JvmName("openEtraValue")
    var openEtra = false

    fun getOpenEtra(): Boolean = openEtra
    fun setOpenEtra(value: Boolean) {
        openEtra = value
    }

    // ==================== clips ====================

    @get:JvmName("dataOperateValue") @set:JvmName("dataOperateValue")
    var dataOperate: MutableList<MediaItem> = ArrayList()

    /**
     * Returns the live list, not a copy, so changes made through it do not set hasEdit.
     * overideData and clearData replace the list object, so a reference held across those calls
     * still points at the old list.
     */
    fun getDataOperate(): MutableList<MediaItem> = dataOperate

    /** A copy of the clips that edit screens change and give back with overideData. */
    @get:JvmName("dataOperateCopyValue")
    val dataOperateCopy: ArrayList<MediaItem>
        get() = ArrayList(dataOperate.map { it.clone() })

    /**
     * Each call clones every clip into a new list, so each read costs a full clone, and editing
     * the result leaves the session untouched until it is handed back.
     */
    fun getDataOperateCopy(): ArrayList<MediaItem> = dataOperateCopy

    @get:JvmName("tempMediaEntityValue") @set:JvmName("tempMediaEntityValue")
    var tempMediaEntity: MediaEntity? = null

    fun getTempMediaEntity(): MediaEntity? = tempMediaEntity
    fun setTempMediaEntity(entity: MediaEntity?) {
        tempMediaEntity = entity
    }

    @get:JvmName("widgetMimapsValue") @set:JvmName("widgetMimapsValue")
    var widgetMimaps: ArrayList<Bitmap> = ArrayList()

    /**
     * recyleBitmaps recycles and empties this list under dynamicMipmapsLoadLock.
     */
    fun getWidgetMimaps(): ArrayList<Bitmap> = widgetMimaps

    private var screenShotBitmap: Bitmap? = null
    fun setmScreenShotBitmap(bitmap: Bitmap?) {
        screenShotBitmap = bitmap
    }

    /**
     * Counted again on every read from the clips' isImage flags, so it always matches the current
     * list.
     */
    @get:JvmName("photoCountValue")
    val photoCount: Int get() = dataOperate.count { it.isImage }
    fun getPhotoCount(): Int = photoCount

    @get:JvmName("videoCountValue")
    val videoCount: Int get() = dataOperate.count { it.isVideo }
    fun getVideoCount(): Int = videoCount

    fun checkExistVideo(): Boolean = dataOperate.any { it.isVideo }

    /** Some video clip still plays its own sound. */
    fun checkNotSilenceVoice(): Boolean = dataOperate.any { it.isVideo && it.volume > 0f }

    /** As below, among the clips after the first [originSize] and before the last [endSize]. */
    fun indexOfMediaEntity(originSize: Int, entity: MediaEntity?, endSize: Int): Int {
        // Searches only from index originSize up to size - endSize - 1; for example, with 6 clips,
        // originSize 2 and endSize 1, it checks indices 2, 3 and 4. A clip matches on the same
        // path, or on the same trimPath when the entity has one. An empty range gives -1.
        if (entity == null) return -1
        return (originSize until dataOperate.size - endSize).firstOrNull {
            dataOperate[it].path == entity.path || (entity.trimPath != null && dataOperate[it].trimPath == entity.trimPath)
        } ?: -1
    }

    fun indexOfMediaEntity(entity: MediaEntity?): Int {
        if (entity == null) return -1
        // Uses the same match rule over the whole list and returns the first hit, so several clips
        // from one file always resolve to the earliest.
        return dataOperate.indexOfFirst { it.path == entity.path || (entity.trimPath != null && it.trimPath == entity.trimPath) }
    }

    /** Adds a clip for the media; the callback gets the new clip. */
    fun addMediaItem(entity: MediaEntity, isReplace: Boolean, callback: ((MediaItem?) -> Unit)?) =
        addMediaItem(entity, isReplace, dataOperate.size, callback)

    /** The same, at the place [at] of the timeline. */
    fun addMediaItem(entity: MediaEntity, isReplace: Boolean, at: Int, callback: ((MediaItem?) -> Unit)?) {
        val item = newMediaItem(entity)
        // The position is clamped to 0..size, so -1 inserts at the front and any index past the
        // end appends.
        dataOperate.add(at.coerceIn(0, dataOperate.size), item)
        hasEdit = true
        // The callback runs on the caller's thread before this method returns, and here it never
        // receives null.
        callback?.invoke(item)
    }

    /** Adds a clip for the media at the end of the timeline. */
    fun addMediaItemWhole(entity: MediaEntity, isBlank: Boolean, callback: (() -> Unit)?) {
        // Appends a clip built the same way as in addMediaItem, and marks the project edited
        // before the callback runs.
        dataOperate.add(newMediaItem(entity))
        hasEdit = true
        callback?.invoke()
    }

    @JvmOverloads
    fun addMediaItemPhotoWithOutPretreatment(entity: MediaEntity, callback: (() -> Unit)? = null) {
        addMediaItemWhole(entity, false, callback)
    }

    /**
     * Builds the clip from the bare path with no MediaEntity, so its size and duration are
     * whatever the VideoMediaItem constructor sets.
     */
    fun addMediaItemVideo(path: String) {
        val item = VideoMediaItem(path)
        item.projectId = projectID
        dataOperate.add(item)
        hasEdit = true
    }

    /**
     * Every add, replace and share path goes through here, so each new clip carries the projectID
     * current at that moment.
     */
    private fun newMediaItem(entity: MediaEntity): MediaItem {
        val item = entity.getTempMediaItem()
        item.projectId = projectID
        if (item.isImage && item.duration <= 0) item.duration = media.MediaConstants.defaultImageDuration.toLong() // a picked photo: the default photo length
        return item
    }

    fun replaceMediaItem(index: Int, entity: MediaEntity) {
        // An index outside the list is ignored without any change.
        if (index !in dataOperate.indices) return
        val item = newMediaItem(entity)
        // The new clip takes over the transition of the clip it replaces, so the transition into
        // that place stays the same.
        item.transitionFilter = dataOperate[index].transitionFilter
        dataOperate[index] = item
        hasEdit = true
    }

    /** Puts a copy of the clip at index right after it and returns the copy. */
    fun copyMediaItem(index: Int): MediaItem? {
        if (index !in dataOperate.indices) return null
        val copy = dataOperate[index].clone()
        // The clone gets a fresh equalId, so updateOriginTrimVideo and updateVideoReverse, which
        // find clips by equalId, do not confuse the copy with its source.
        copy.equalId = UUID.randomUUID().toString()
        dataOperate.add(index + 1, copy)
        hasEdit = true
        return copy
    }

    fun copyMediaItemToPosition(index: Int, position: Int) {
        if (index !in dataOperate.indices) return
        val copy = dataOperate[index].clone()
        copy.equalId = UUID.randomUUID().toString()
        // The clamp uses the size before the copy is inserted, so a position equal to the size
        // appends.
        dataOperate.add(position.coerceIn(0, dataOperate.size), copy)
        hasEdit = true
    }

    /** Puts the clip at `to` in place of the one at `from` and the other way round; transitions stay in place. */
    fun swapPhoto(from: Int, to: Int, isImage: Boolean) {
        // Transitions are exchanged first and then the clips, so each index keeps the transition
        // it had. For example, with A(t1) at 0 and B(t2) at 2, the result is B(t1) at 0 and A(t2)
        // at 2.
        if (from !in dataOperate.indices || to !in dataOperate.indices) return
        val fromItem = dataOperate[from]
        val toItem = dataOperate[to]
        val fromTransition = fromItem.transitionFilter
        fromItem.transitionFilter = toItem.transitionFilter
        toItem.transitionFilter = fromTransition
        dataOperate[from] = toItem
        dataOperate[to] = fromItem
        hasEdit = true
    }

    /** Moves a clip one place (drag and drop). */
    fun swapAdjoinOperate(fromPosition: Int, toPosition: Int) {
        if (fromPosition !in dataOperate.indices || toPosition !in dataOperate.indices) return
        // Unlike swapPhoto, each clip keeps its own transition and takes it to the new place.
        java.util.Collections.swap(dataOperate, fromPosition, toPosition)
        hasEdit = true
    }

    fun remove(index: Int): MediaItem? {
        // Returns the removed clip. An index outside the list returns null and changes nothing.
        if (index !in dataOperate.indices) return null
        hasEdit = true
        return dataOperate.removeAt(index)
    }

    /** Replaces the clips with the list an edit screen saved. */
    fun overideData(items: ArrayList<MediaItem>) {
        // Stores a new list copied from the argument, so later changes to the caller's list do not
        // reach the session. The clip objects themselves are shared.
        dataOperate = ArrayList(items)
        hasEdit = true
    }

    /** Keeps the trimmed file of a clip that was split or trimmed on the clip whose id it shares. */
    fun updateOriginTrimVideo(item: MediaItem) {
        // Matches on equalId rather than on index, so the clip is found even after the timeline
        // was reordered. An unknown id changes nothing.
        val index = dataOperate.indexOfFirst { it.equalId == item.equalId }
        if (index >= 0) {
            dataOperate[index].trimPath = item.trimPath
            dataOperate[index].duration = item.duration
        }
    }

    /** Keeps the reversed file of a video clip on the clip whose id it shares. */
    fun updateVideoReverse(item: VideoMediaItem) {
        // Does nothing when no clip has that equalId.
        val target = dataOperate.firstOrNull { it.equalId == item.equalId } ?: return
        target.reversePath = item.reversePath
        target.duration = item.duration
    }

    /** Drops the audio extraction of videos that are no longer among the clips. */
    fun checkDeleteVideoIsExtracting(originalItems: List<MediaItem>?) {
        // Videos in originalItems whose equalId is no longer among the current clips get
        // extractTaskId cleared. A null list does nothing.
        val ids = dataOperate.map { it.equalId }.toSet()
        originalItems?.filter { it.isVideo && it.equalId !in ids }?.forEach { it.extractTaskId = null }
    }

    /** Clears the crop's prepared bitmaps so the cropped image is loaded anew. */
    fun cropPreTreament(index: Int) {
        if (index !in dataOperate.indices) return
        dealPreCropBitmap(index, dataOperate[index])
    }

    fun dealPreCropBitmap(position: Int, item: MediaItem) {
        // Recycling happens under dynamicMipmapsLoadLock, so code holding the same lock cannot be
        // reading a bitmap while it is recycled. Bitmaps that are already recycled are skipped.
        synchronized(dynamicMipmapsLoadLock) {
            item.mimapBitmaps.forEach { if (!it.isRecycled) it.recycle() }
            item.mimapBitmaps.clear()
        }
        hasEdit = true
    }

    fun recyleBitmaps() {
        // Frees every clip's bitmaps, releases the video clips and frees widgetMimaps, all within
        // one hold of the lock. The clips themselves stay in the list.
        synchronized(dynamicMipmapsLoadLock) {
            for (item in dataOperate) {
                item.mimapBitmaps.forEach { if (!it.isRecycled) it.recycle() }
                item.mimapBitmaps.clear()
                (item as? VideoMediaItem)?.release()
            }
            widgetMimaps.forEach { if (!it.isRecycled) it.recycle() }
            widgetMimaps.clear()
        }
    }

    /** Opens the editor with media shared from another app (ACTION_SEND / ACTION_VIEW). */
    fun openByEtraMedia(activity: Activity, intent: Intent) {
        // Uris are collected from the intent data, from a single EXTRA_STREAM and from a list
        // EXTRA_STREAM, because a share of one item and a share of several items carry the stream
        // in different forms.
        val uris = ArrayList<Uri>()
        intent.data?.let { uris.add(it) }
        @Suppress("DEPRECATION")
        (intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let { uris.add(it) }
        @Suppress("DEPRECATION")
        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.addAll(it) }
        // With no uri, the current project is left as it is. Otherwise it is cleared before the
        // shared media are added.
        if (uris.isEmpty()) return
        clearData()
        // distinct() drops a uri that arrives in more than one place, such as in both data and
        // EXTRA_STREAM. A uri that cannot be resolved is skipped, so the timeline can end up empty
        // while openEtra is still set.
        for (uri in uris.distinct()) {
            // The file, MediaStore row or other app's document behind the uri, with its length and size.
            val entity = ContentUriResolver.queryMediaEntity(activity, uri) ?: continue
            dataOperate.add(newMediaItem(entity))
        }
        openEtra = true
    }

    // ==================== theme, transition, ratio, background ====================

    @get:JvmName("currentSlideEntityValue") @set:JvmName("currentSlideEntityValue")
    var currentSlideEntity: SlideshowEntity? = null
        set(value) { field = value; AppConfig.themeType = value?.themeEnum ?: ThemeEnum.NONE } // the theme the editor reads (EditorState.themeType)

    val currentSlideShow: SlideshowEntity? get() = currentSlideEntity

    fun setCurrentSlideEntity(entity: SlideshowEntity?) {
        currentSlideEntity = entity
        // wasDefault is read before removeDefaultMusic, because that call clears singleAudio when
        // it is the theme's track. The new theme's track takes its place only if the old one was
        // playing as default, and a theme whose music file is missing leaves themeAudio null.
        val wasDefault = singleAudio != null && singleAudio === themeAudio
        removeDefaultMusic()
        // themeAudio is built as a new AudioMediaItem each time, so identity checks against the
        // old theme's track no longer match.
        themeAudio = entity?.musicLocalPath?.takeIf { File(it).exists() }?.let { themeAudioOf(it, entity.name) }
        if (wasDefault) setDefaultMusic()
        hasEdit = true
    }

    fun setCurrentSlideEntity(entity: SlideshowEntity?, callback: (Boolean) -> Unit) {
        setCurrentSlideEntity(entity)
        // The callback always gets true, synchronously, after the theme is set.
        callback(true)
    }

    /** Switches the theme; nothing is left to wait for, so the result is null. */
    fun changeTheme(entity: SlideshowEntity): List<Deferred<*>>? {
        // Unlike setCurrentSlideEntity alone, this also gives the new theme's track as music when
        // no music was chosen at all.
        setCurrentSlideEntity(entity)
        if (singleAudio == null && multiAudio.isEmpty()) {
            setDefaultMusic()
        }
        return null
    }

    /** A theme other than none is applied. */
    fun checkIsTheme(): Boolean = currentSlideEntity?.themeEnum.let { it != null && it != ThemeEnum.NONE }

    /** The theme sets the clip durations itself. */
    fun checkIsThemeOfTime(): Boolean = checkIsTheme()

    /** Removes the theme and gives back the clips. */
    fun clearThemeNone(isRecreate: Boolean): MutableList<MediaItem> {
        // removeDefaultMusic must run while themeAudio is still set, since it compares by
        // identity; if themeAudio were cleared first, a theme track playing as default would stay.
        // Setting currentSlideEntity to null also resets AppConfig.themeType through its setter,
        // and the returned list is the live one.
        removeDefaultMusic()
        currentSlideEntity = null
        themeAudio = null
        hasEdit = true
        return dataOperate
    }

    /**
     * clearData returns this to NONE, while loadProject uses DEFAULT when the stored series is
     * null.
     */
    @get:JvmName("currentTransitionSeriesValue") @set:JvmName("currentTransitionSeriesValue")
    var currentTransitionSeries: TransitionSeries = TransitionSeries.NONE // unset; the home's non-theme entries set DEFAULT (MainActivity)

    /**
     * Only records the choice; applySeries is what changes the clips' transitions.
     */
    fun setCurrentTransitionSeries(series: TransitionSeries) {
        currentTransitionSeries = series
    }

    /** Gives every clip after the first the series' transitions in turn. */
    fun applySeries(series: TransitionSeries) {
        currentTransitionSeries = series
        val types = series.getTransitionTypes()
        // The first clip has no predecessor and is left as is. Clip i takes types[(i - 1) % size],
        // so with three types and five clips, clips 1 to 4 get types 0, 1, 2, 0. An empty list or
        // a null entry gives NONE, and each clip gets a new filter from TransitionFilterFactory.
        for (i in 1 until dataOperate.size) {
            val type = if (types.isEmpty()) TransitionType.NONE else (types[(i - 1) % types.size] ?: TransitionType.NONE)
            dataOperate[i].transitionFilter = TransitionFilterFactory.create(type)
        }
        hasEdit = true
    }

    /** The ratio nearest to the clip's shape as shown (its rotation considered). */
    fun calcRatioType(item: MediaItem?): RatioType {
        // A null item, or one without a positive width and height, gives 16:9.
        if (item == null || item.width <= 0 || item.height <= 0) return RatioType._16_9
        // A rotation of 90 or 270 swaps width and height. For example, a 1920x1080 clip rotated by
        // 90 gives 1080/1920 = 0.5625, and the theme ratio whose value is closest to that is
        // returned.
        val rotated = item.rotation % 180 != 0
        val w = if (rotated) item.height else item.width
        val h = if (rotated) item.width else item.height
        val value = w.toFloat() / h
        // Only ratios flagged isThemeRatio compete, and on a tie minByOrNull keeps the first in
        // enum order.
        return RatioType.values().filter { it.isThemeRatio }.minByOrNull { Math.abs(it.value - value) } ?: RatioType._16_9
    }

    /**
     * Based on the first clip only; an empty timeline gives 16:9.
     */
    fun calcPreviewRatio(): RatioType = calcRatioType(dataOperate.firstOrNull())

    /**
     * clearData replaces this object rather than editing it, and backroundInfoCopy gives editors a
     * copy to change.
     */
    @JvmField
    var currentBackgroundInfo = BGInfo()

    @get:JvmName("backroundInfoCopyValue")
    val backroundInfoCopy: BGInfo get() = currentBackgroundInfo.copy()

    fun getBackroundInfoCopy(): BGInfo = backroundInfoCopy

    // ==================== audio ====================

    @get:JvmName("themeAudioValue") @set:JvmName("themeAudioValue")
    var themeAudio: AudioMediaItem? = null

    /**
     * The theme's own track, built from the theme's local music file. It counts as the project's
     * music only while singleAudio is this very object.
     */
    fun getThemeAudio(): AudioMediaItem? = themeAudio

    @get:JvmName("singleAudioValue") @set:JvmName("singleAudioValue")
    var singleAudio: AudioMediaItem? = null

    fun setSingleAudio(audio: AudioMediaItem?) {
        // Single and multi are kept apart. A non-null track empties the list, while null only
        // drops the single track and leaves the list as it is.
        singleAudio = audio
        if (audio != null) multiAudio = ArrayList()
        hasEdit = true
    }

    @get:JvmName("multiAudioValue") @set:JvmName("multiAudioValue")
    var multiAudio: ArrayList<AudioMediaItem> = ArrayList()

    fun setMultiAudio(list: ArrayList<AudioMediaItem>) {
        multiAudio = list
        // A non-empty list drops the single track, but an empty list leaves singleAudio alone. The
        // list object is kept, not copied, so the caller's later changes show up here.
        if (list.isNotEmpty()) singleAudio = null
        hasEdit = true
    }

    @get:JvmName("randomMusicValue") @set:JvmName("randomMusicValue")
    var randomMusic = false

    fun setRandomMusic(value: Boolean) {
        randomMusic = value
    }

    /** The music of the project: the single track or the list of tracks. */
    @get:JvmName("audioListValue")
    val audioList: MutableList<AudioMediaItem>
        get() = singleAudio?.let { mutableListOf(it) } ?: multiAudio

    /**
     * When singleAudio is set, this returns a new one-item list, so adding to it changes nothing;
     * otherwise it returns the live multiAudio list.
     */
    fun getAudioList(): MutableList<AudioMediaItem> = audioList

    val audioListKotlin: MutableList<AudioMediaItem> get() = audioList

    @get:JvmName("recordListValue") @set:JvmName("recordListValue")
    var recordList: MutableList<AudioMediaItem?>? = ArrayList()

    fun getRecordList(): MutableList<AudioMediaItem?>? = recordList

    @get:JvmName("extAudioListValue") @set:JvmName("extAudioListValue")
    var extAudioList: MutableList<AudioMediaItem>? = ArrayList()

    fun getExtAudioList(): MutableList<AudioMediaItem>? = extAudioList

    /** Music, recordings and extracted sounds together. */
    val audioAllList: List<AudioMediaItem>
        get() = audioList + (recordList?.filterNotNull() ?: emptyList()) + (extAudioList ?: emptyList())

    /**
     * Also true for the theme's track once setDefaultMusic has made it singleAudio. Recordings and
     * extracted sounds are not counted.
     */
    fun hasAudio(): Boolean = audioList.isNotEmpty()

    /** Music was chosen for the project. */
    fun checkAddMusic(): Boolean = singleAudio != null || multiAudio.isNotEmpty()

    /** With no music chosen, the theme's music plays. */
    fun setDefaultMusic() {
        // Uses the themeAudio object itself, so removeDefaultMusic can later tell it apart from a
        // chosen track by identity, even when both point at the same file.
        if (!checkAddMusic() && themeAudio != null) {
            singleAudio = themeAudio
        }
    }

    fun removeDefaultMusic() {
        // Only the theme's own object is dropped. A chosen track with the same path is a different
        // object and stays.
        if (singleAudio != null && singleAudio === themeAudio) {
            singleAudio = null
        }
    }

    /** Drops the chosen music; the theme's music, if any, plays again. */
    fun resetMusic() {
        // Recordings are kept, while extracted sounds are emptied in place.
        singleAudio = null
        multiAudio = ArrayList()
        randomMusic = false
        extAudioList?.clear()
        setDefaultMusic()
        hasEdit = true
    }

    /** The single track plays over the whole project. */
    fun updateSingleAudioDurationInterval(totalTime: Int) {
        // Replaces any interval of the single track with 0 to totalTime. With only a multi-track
        // list, nothing changes.
        singleAudio?.durationInterval = DurationInterval(0, totalTime)
    }

    private fun themeAudioOf(path: String, title: String?): AudioMediaItem {
        // Sets only path, title and projectId; all other fields keep what the AudioMediaItem
        // constructor gives them.
        val audio = AudioMediaItem(path)
        audio.title = title
        audio.projectId = projectID
        return audio
    }

    // ==================== overlays ====================

    @get:JvmName("allDoodleValue") @set:JvmName("allDoodleValue")
    var allDoodle: MutableList<DoodleItem> = ArrayList()

    fun getAllDoodle(): MutableList<DoodleItem> = allDoodle

    fun addDoodleItem(item: DoodleItem) {
        // Stamps the current projectID before adding, as is done for new clips.
        item.projectId = projectID
        allDoodle.add(item)
        hasEdit = true
    }

    /**
     * Filters into a new list on each call, so adding to the result does not add an overlay.
     */
    fun getDoodleByType(type: WaterMarkType): List<DoodleItem> = allDoodle.filter { it.waterMarkType == type }

    @get:JvmName("doodleListValue")
    val doodleList: List<DoodleItem> get() = allDoodle

    fun getDoodleList(): List<DoodleItem> = doodleList

    /** Picture and PAG stickers. */
    @get:JvmName("doodleStickerValue")
    val doodleSticker: MutableList<DoodleItem>
        get() = allDoodle.filter { it.waterMarkType == WaterMarkType.PICTURE || it.waterMarkType == WaterMarkType.PAG }.toMutableList()

    /**
     * Also a fresh filtered list, made mutable, so changing its membership leaves allDoodle alone;
     * the items themselves are shared.
     */
    fun getDoodleSticker(): MutableList<DoodleItem> = doodleSticker

    @get:JvmName("doodleCharacterValue")
    val doodleCharacter: List<DoodleItem> get() = getDoodleByType(WaterMarkType.CHARACTER)

    fun getDoodleCharacter(): List<DoodleItem> = doodleCharacter

    @get:JvmName("doodleTypeListValue")
    val doodleTypeList: List<DoodleItem> get() = getDoodleByType(WaterMarkType.DOODLE)

    fun getDoodleTypeList(): List<DoodleItem> = doodleTypeList

    // ==================== lifecycle ====================

    /** Forgets the clips, audio, overlays and theme and starts a new project id. */
    fun clearData() {
        // Lists are replaced with new objects rather than cleared, so references handed out
        // earlier keep the old contents. Setting currentSlideEntity to null also resets
        // AppConfig.themeType through its setter. The global particle effect and inner border in
        // AppConfig are reset here as well.
        dataOperate = ArrayList()
        allDoodle = ArrayList()
        singleAudio = null
        multiAudio = ArrayList()
        recordList = ArrayList()
        extAudioList = ArrayList()
        themeAudio = null
        randomMusic = false
        currentSlideEntity = null
        currentTransitionSeries = TransitionSeries.NONE
        AppConfig.globalParticles = GlobalParticles.NONE
        AppConfig.innerBorder = InnerBorder.getDefault()
        currentBackgroundInfo = BGInfo()
        tempMediaEntity = null
        currentProject = null
        isLocal = false
        localMultiEdit = false
        openEtra = false
        hasEdit = false
        projectID = UUID.randomUUID().toString()
    }

    fun clear() {
        clearData()
    }

    @JvmOverloads
    fun onDestory(callback: (() -> Unit)? = null) {
        // recyleBitmaps runs before clearData, while the clips holding the bitmaps are still in
        // the list that clearData then replaces.
        onDestroyCurrentThread()
        recyleBitmaps()
        clearData()
        callback?.invoke()
    }

    /** Cancels the loads and saves still running. */
    fun onDestroyCurrentThread() {
        synchronized(jobs) {
            // Each coroutine is asked to stop, and the list is then emptied so no job is kept.
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    /** Forgets the edits so that no draft is saved for them. */
    fun clearDraft() {
        // Only the flag is reset. save2Local still saves when the particle effect or inner border
        // differ from the stored project, and forceSave2Local does not look at the flag at all.
        hasEdit = false
    }

    /** Drops the state kept to restore an editor killed by the system. */
    fun clearHistoryCrashData() {
        // A draft loaded from the database is kept; only a new project's state is cleared.
        if (!isLocal) {
            clearData()
        }
    }

    /** Drops the temporary copies of cloud photos made for this project. */
    fun clearGooglePhoto() {
        // The folder is PROJECT_DIR followed directly by projectID, with google_photo inside it. A
        // missing folder deletes nothing.
        File(PathUtil.PROJECT_DIR + projectID, "google_photo").deleteRecursively()
    }

    fun clearProjectSaveRatio() {
        // The key is the fixed prefix followed by projectID, so only this project's saved ratio is
        // removed.
        SharedPreferencesUtil.removeKey("edit_ratio_select$projectID")
    }

    // ==================== drafts ====================

    /** Saves the project to the drafts when it has clips and was edited (the effect and frame are picked in AppConfig). */
    fun save2Local() {
        // With no stored project, the values compared against are NONE and
        // InnerBorder.getDefault(). So a new project with a particle effect or frame picked is
        // saved even while hasEdit is false. The inner border comparison uses equals.
        val project = currentProject
        if (hasEdit || (project?.globalParticles ?: GlobalParticles.NONE) != AppConfig.globalParticles
            || (project?.innerBorder ?: InnerBorder.getDefault()) != AppConfig.innerBorder) {
            forceSave2Local()
        }
    }

    /** Saves the project to the drafts when it has clips. */
    @Synchronized
    fun forceSave2Local() {
        // An empty timeline is never saved, even with music or overlays, and hasEdit stays set in
        // that case.
        if (dataOperate.isEmpty()) return
        val session = DaoSessionHolder.INSTANCE.daoSession
        val now = Date()
        // Reuses the in-memory project only if it belongs to projectID, then the stored row, and
        // otherwise makes a new row. A new row has a copyId equal to its id and a pathName equal
        // to the current time in milliseconds.
        val project = currentProject?.takeIf { it.projectId == projectID } ?: session.projectDao.load(projectID) ?: Project().also {
            it.projectId = projectID
            it.copyId = projectID
            it.pathName = System.currentTimeMillis().toString()
            it.createTime = now
            it.projectName = ProjectDataHelper.nextProjectDayName(now.time)
            it.defaultMusicVol = 1f
        }
        // The duration is the sum of each clip's finalDuration. The cover and the adapter size
        // come from the first clip, which the empty check above ensures exists.
        project.updateTime = now
        project.duration = dataOperate.sumOf { it.finalDuration }
        // The cover prefers the cropped file, then the trimmed file, then the source.
        project.coverPath = dataOperate[0].cropPath ?: dataOperate[0].trimPath ?: dataOperate[0].path
        // The adapter size is set on the first save and set again only if it is stored as zero or
        // negative.
        if (project.adapterW <= 0 || project.adapterH <= 0) {
            project.adapterW = dataOperate[0].width
            project.adapterH = dataOperate[0].height
        }
        // True only when there is at least one video and every video has volume 0.
        project.removeVideoSound = !checkNotSilenceVoice() && checkExistVideo()
        val slide = currentSlideEntity
        project.themeEnum = slide?.themeEnum ?: ThemeEnum.NONE
        project.themeZipPath = slide?.zipPath
        project.themeMusicPath = themeAudio?.path
        if (checkIsTheme()) project.themeTab = 1 // a project made with a theme opens in theme mode (EditorActivity.onPreCreate)
        project.transitionSeries = currentTransitionSeries
        project.globalParticles = AppConfig.globalParticles
        project.innerBorder = AppConfig.innerBorder
        // All child rows of the project are deleted and written again inside one transaction, and
        // clip order is saved as seq from the list index.
        session.runInTx {
            deleteChildren(projectID)
            session.projectDao.insertOrReplace(project)
            dataOperate.forEachIndexed { seq, item -> insertMediaItem(seq, item) }
            // audioList holds either the single track or the multi list, so the theme's track is
            // saved too when it plays as default. loadProject tells single from multi only by how
            // many rows there are.
            audioList.forEach { insertAudio(it, false) }
            recordList?.filterNotNull()?.forEach { insertAudio(it, true) }
            allDoodle.forEach { insertDoodle(it) }
        }
        project.resetDataSource()
        project.resetAudioList()
        project.resetDoodleList()
        // From here on this project is the current draft, and hasEdit is cleared.
        currentProject = project
        hasEdit = false
    }

    private fun deleteChildren(projectId: String) {
        val session = DaoSessionHolder.INSTANCE.daoSession
        // Bulk deletes by projectId without detaching cached entities. The session.clear()
        // afterwards empties the session cache, which could otherwise still hold the deleted rows.
        session.mediaItemDataDao.queryBuilder().where(MediaItemDataDao.Properties.ProjectId.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities()
        session.mediaMatrixDataDao.queryBuilder().where(MediaMatrixDataDao.Properties.ProjectId.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities()
        session.durationIntervalDataDao.queryBuilder().where(DurationIntervalDataDao.Properties.ProjectId.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities()
        session.audioMediaItemDataDao.queryBuilder().where(AudioMediaItemDataDao.Properties.ProjectId.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities()
        session.doodleItemDataDao.queryBuilder().where(DoodleItemDataDao.Properties.ProjectId.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities()
        session.clear()
    }

    private fun insertMediaItem(seq: Int, item: MediaItem) {
        val session = DaoSessionHolder.INSTANCE.daoSession
        // Each save creates new mediaIds, so the matrix and interval rows link to this save's clip
        // row.
        val mediaId = MediaItemData.createMeidaId()
        val data = MediaItemData(
            item.id, seq, projectID, mediaId, item.name, item.path, item.cropPath, item.mediaType,
            item.width, item.height, item.rotation, item.afterRotation, item.duration, item.tempDuration,
            item.videoOriginDuration, item.videoTrimAudioPath, item.extracAudioPath, item.volumePath, item.title,
            item.volume, item.matrixValue, item.filterProgress, item.vmtTrimDuration,
            item.transitionFilter?.transitionType ?: TransitionType.NONE, item.filterType ?: MagicFilterType.NONE,
            item.adjustFilters, item.currentSeek, item.trimPath, item.size, item.bitRate, item.speed, item.reversePath
        )
        session.mediaItemDataDao.insert(data)
        // A matrix row and a cut-interval row are written only when the clip has them, keyed by
        // mediaId.
        item.mediaMatrix?.let {
            session.mediaMatrixDataDao.insert(MediaMatrixData(mediaId, projectID, it.angle, it.scale, it.offsetX, it.offsetY, it.isMirror))
        }
        item.videoCutInterval?.let {
            session.durationIntervalDataDao.insert(DurationIntervalData(projectID, mediaId, it.startDuration, it.endDuration))
        }
    }

    private fun insertAudio(audio: AudioMediaItem, isRecord: Boolean) {
        val session = DaoSessionHolder.INSTANCE.daoSession
        // The interval row is keyed by audioId. The isRecord flag is what lets loadProject split
        // recordings from music.
        val audioId = AudioMediaItemData.audioIdCreate()
        session.audioMediaItemDataDao.insert(
            AudioMediaItemData(
                audioId, projectID, audio.path, audio.originPath, audio.originDuration, audio.cutStart, audio.cuatEnd,
                audio.cutEnd, audio.duration, audio.size, audio.title, audio.murgePath, audio.murgeOffsetPath,
                audio.volumePath, audio.volume, isRecord, audio.type
            )
        )
        audio.durationInterval?.let {
            session.durationIntervalDataDao.insert(DurationIntervalData(projectID, audioId, it.startDuration, it.endDuration))
        }
    }

    private fun insertDoodle(doodle: DoodleItem) {
        val session = DaoSessionHolder.INSTANCE.daoSession
        // Doodle intervals go into the same interval table as clip and audio intervals, and
        // loadProject finds each one by this id alone.
        val doodleId = DoodleItemData.doodleIdCreate()
        session.doodleItemDataDao.insert(
            DoodleItemData(
                projectID, doodleId, doodle.waterMarkType, doodle.priority, doodle.path, doodle.doodleSrcPath,
                doodle.width, doodle.height, doodle.basew, doodle.baseH, doodle.tranx, doodle.trany, doodle.angle,
                doodle.isGif, doodle.flipState, doodle.resourceId
            )
        )
        doodle.durationInterval?.let {
            session.durationIntervalDataDao.insert(DurationIntervalData(projectID, doodleId, it.startDuration, it.endDuration))
        }
    }

    /** Loads the draft at this place of the drafts list (newest first). */
    fun local2Current(index: Int, callback: LoadDBSuccess) {
        // Indexes into ProjectDataHelper.getProjects(). An index outside the list gives null,
        // which leads to callback.fail().
        local2Current(ProjectDataHelper.getProjects().getOrNull(index), callback)
    }

    /** Loads a draft into the editor state, off the main thread; clips whose files are gone are dropped. */
    fun local2Current(project: Project?, callback: LoadDBSuccess) {
        if (project == null) {
            // A null project fails at once, on the caller's thread.
            callback.fail()
            return
        }
        // Any exception thrown while loading is caught and passed as text to fail(msg), and
        // onSuccess is then skipped.
        val job = GlobalScope.launch(Dispatchers.IO) {
            val clipLost = try {
                loadProject(project)
            } catch (e: Exception) {
                callback.fail(e.toString())
                return@launch
            }
            callback.onSuccess(clipLost)
        }
        // The job is kept so that onDestroyCurrentThread can cancel it. Finished jobs stay in the
        // list until then.
        synchronized(jobs) { jobs.add(job) }
    }

    /** Reads the draft into memory; true when some clip's file no longer exists. */
    fun loadProject(project: Project): Boolean {
        val session = DaoSessionHolder.INSTANCE.daoSession
        session.clear()
        // The session cache was cleared just before, so the project row is read fresh from the
        // database. If the row is gone, the passed object is used instead.
        val stored = session.projectDao.load(project.projectId) ?: project
        // clearData runs before projectID is set, because it draws a new random id that the next
        // line replaces with the draft's id.
        clearData()
        projectID = stored.projectId
        currentProject = stored
        isLocal = true
        var clipLost = false
        val items = session.mediaItemDataDao.queryBuilder()
            .where(MediaItemDataDao.Properties.ProjectId.eq(projectID))
            .orderAsc(MediaItemDataDao.Properties.Seq).list()
        for (data in items) {
            val file = data.trimPath ?: data.path
            // A content: uri is kept without any check. A file path is kept only if the trimmed
            // file exists, or the source file when there is no trimmed file. A missing clip is
            // skipped and makes the result true.
            if (file == null || (!file.startsWith("content:") && !File(file).exists())) {
                clipLost = true
                continue
            }
            dataOperate.add(toMediaItem(data))
        }
        for (data in session.audioMediaItemDataDao.queryBuilder().where(AudioMediaItemDataDao.Properties.ProjectId.eq(projectID)).list()) {
            val audio = toAudio(data)
            // Rows are split by isRecord, and all music rows go into multiAudio first.
            if (data.isRecord) recordList?.add(audio) else multiAudio.add(audio)
        }
        // A single music row becomes the single track. So a draft saved with one track comes back
        // as singleAudio, even if that track was in multiAudio.
        if (multiAudio.size == 1) {
            singleAudio = multiAudio[0]
            multiAudio = ArrayList()
        }
        for (data in session.doodleItemDataDao.queryBuilder().where(DoodleItemDataDao.Properties.ProjectId.eq(projectID)).list()) {
            allDoodle.add(toDoodle(data))
        }
        val theme = stored.themeEnum
        if (theme != null && theme != ThemeEnum.NONE) {
            // The theme is rebuilt from the stored enum and paths only. Assigning it through the
            // property also sets AppConfig.themeType.
            currentSlideEntity = SlideshowEntity(theme).also {
                it.zipPath = stored.themeZipPath
                it.musicLocalPath = stored.themeMusicPath
            }
        }
        // If the single track is the theme's file, that same object becomes themeAudio, so it
        // still counts as default music by identity. Otherwise a new track with no title is made.
        stored.themeMusicPath?.let { path ->
            themeAudio = singleAudio?.takeIf { it.path == path } ?: themeAudioOf(path, null)
        }
        // A missing series falls back to DEFAULT, unlike clearData, which uses NONE.
        currentTransitionSeries = stored.transitionSeries ?: TransitionSeries.DEFAULT
        AppConfig.globalParticles = stored.globalParticles ?: GlobalParticles.NONE
        AppConfig.innerBorder = stored.innerBorder ?: InnerBorder.getDefault()
        // Loading leaves hasEdit false, so an unchanged draft is not saved again.
        hasEdit = false
        return clipLost
    }

    /**
     * Looks up the interval row by parent id alone, the same id it was written with.
     */
    private fun interval(parentId: String): DurationIntervalData? =
        DaoSessionHolder.INSTANCE.daoSession.durationIntervalDataDao.load(parentId)

    private fun toMediaItem(data: MediaItemData): MediaItem {
        // Any media type other than VIDEO is rebuilt as a photo clip.
        val item: MediaItem = if (data.mediaType == MediaType.VIDEO) VideoMediaItem() else PhotoMediaItem()
        item.id = data.id
        item.projectId = data.projectId
        item.name = data.name
        item.path = data.path
        item.cropPath = data.cropPath
        item.width = data.width
        item.height = data.height
        item.rotation = data.rotation
        item.afterRotation = data.afterRotation
        item.duration = data.duration
        item.tempDuration = data.tempDuration
        item.videoOriginDuration = data.videoOriginDuration
        item.videoTrimAudioPath = data.videoTrimAudioPath
        item.extracAudioPath = data.extracAudioPath
        item.volumePath = data.volumePath
        item.title = data.title
        item.volume = data.volume
        item.matrixValue = data.matrixValue
        item.filterProgress = data.filterProgress
        item.vmtTrimDuration = data.vmtTrimDuration
        // The transition filter is rebuilt from its stored type, so only the type survives a save
        // and load.
        item.transitionFilter = TransitionFilterFactory.create(data.transitionType ?: TransitionType.NONE)
        item.filterType = data.filterType ?: MagicFilterType.NONE
        item.adjustFilters = data.adjustFilters
        item.currentSeek = data.currentSeek
        item.trimPath = data.trimPath
        item.size = data.size
        item.bitRate = data.bitRate
        item.speed = data.speed
        item.reversePath = data.reversePath
        // A clip saved without a matrix or a cut interval gets neither here.
        DaoSessionHolder.INSTANCE.daoSession.mediaMatrixDataDao.load(data.mediaId)?.let {
                item.mediaMatrix = MediaMatrix(it.angle, it.scale, it.offsetX, it.offsetY, it.mirror)
            }
        interval(data.mediaId)?.let { item.videoCutInterval = DurationInterval(it.startDuration, it.endDuration) }
        return item
    }

    private fun toAudio(data: AudioMediaItemData): AudioMediaItem {
        val audio = AudioMediaItem()
        audio.projectId = data.projectId
        audio.path = data.path
        audio.originPath = data.originPath
        audio.originDuration = data.originDuration
        audio.cutStart = data.cutStart
        audio.cuatEnd = data.cuatEnd
        audio.cutEnd = data.cutEnd
        audio.duration = data.duration
        audio.size = data.size
        audio.title = data.title
        audio.murgePath = data.murgePath
        audio.murgeOffsetPath = data.murgeOffsetPath
        audio.volumePath = data.volumePath
        audio.volume = data.volume
        // Set from the same isRecord flag that placed the row in recordList or the music in
        // loadProject.
        audio.setRecord(data.isRecord)
        audio.type = data.type
        interval(data.audioId)?.let { audio.durationInterval = DurationInterval(it.startDuration, it.endDuration) }
        return audio
    }

    private fun toDoodle(data: DoodleItemData): DoodleItem {
        val doodle = DoodleItem(data.waterMarkType)
        doodle.projectId = data.projectId
        doodle.priority = data.priority
        doodle.path = data.path
        doodle.doodleSrcPath = data.doodleSrcPath
        doodle.width = data.width
        doodle.height = data.height
        doodle.basew = data.basew
        doodle.baseH = data.baseH
        doodle.tranx = data.tranx
        doodle.trany = data.trany
        doodle.angle = data.angle
        doodle.isGif = data.gif
        doodle.resourceId = data.resourceId
        doodle.flipState = data.flipState
        // Found by doodleId, the key insertDoodle wrote it with.
        interval(data.doodleId)?.let { doodle.durationInterval = DurationInterval(it.startDuration, it.endDuration) }
        return doodle
    }

    /** Deletes a draft with its rows and its folder, off the main thread. */
    fun launchDeleteProject(project: Project) {
        // Runs on IO. ProjectDataHelper removes the rows, and then the folder at PROJECT_DIR plus
        // the project's id is deleted, the same folder clearGooglePhoto uses for the current
        // project.
        val job = GlobalScope.launch(Dispatchers.IO) {
            ProjectDataHelper.deleteProject(project)
            File(PathUtil.PROJECT_DIR + project.projectId).deleteRecursively()
        }
        // Kept with the load jobs, so onDestroyCurrentThread also cancels a delete that is still
        // running.
        synchronized(jobs) { jobs.add(job) }
    }
}
