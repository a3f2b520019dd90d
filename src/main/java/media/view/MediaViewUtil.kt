/*
 * Produces small preview bitmaps from lists of photo and video media items. It does this either
 * through callbacks or as flows of timeline thumbnails. The instance methods run on a shared
 * background coroutine scope and report each bitmap to the listener stored for that call, reading
 * the listener field only when a result is ready. Frames are decoded with MediaMetadataRetriever
 * and scaled by BitmapLoader, and results are cached on the items through thumCache and
 * thumbnails. The companion flows emit one mutable list that starts empty and then holds a
 * placeholder per column. Each decoded frame replaces a slot before the list is emitted again.
 * Calling release clears the listeners and cancels the scope, so no callbacks follow it.
 */
package media.view

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.playControl.FrameCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class MediaViewUtil {

    private var defaultListener: FrameCallback? = null
    private var pendingListener: FrameCallback? = null
    private var fallbackListener: FrameCallback? = null
    private var coverListener: FrameCallback? = null
    private var frameListener: FrameCallback? = null
    /**
     * SupervisorJob keeps one failed load from cancelling the others, and Dispatchers.Default
     * means every listener callback arrives on a background thread, not the main thread.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Reports one cover bitmap for position pos. The result comes from the first list item, and
     * the mediaItem argument is used only when no cached video thumbnail exists. A null or empty
     * list reports nothing.
     */
    fun loadCoverFrame(mediaList: List<MediaItem>?, mediaItem: MediaItem?, pos: Int, listener: FrameCallback?) {
        this.coverListener = listener
        if (mediaList != null && mediaList.isNotEmpty()) {
            if (mediaList[0].isImage()) {
                // A missing or recycled source bitmap is reported at once as a null frame rather
                // than being scaled.
                if (mediaList[0].bitmap == null || mediaList[0].bitmap.isRecycled) {
                    coverListener?.onFrame(pos, null)
                    return
                }
                if (!mediaList[0].isThumbEmpty()) {
                    coverListener?.onFrame(pos, mediaList[0].thumCache.get())
                    return
                }
                // On a cache miss the 100-scaled copy is stored only weakly, so a later call may
                // need to scale it again after garbage collection.
                scope.launch(Dispatchers.Default) {
                    val bitmap = BitmapLoader.scaleBitmap(mediaList[0].bitmap, 100)
                    mediaList[0].thumCache = WeakReference(bitmap)
                    coverListener?.onFrame(pos, bitmap)
                }
                return
            }
            // Any first item that is not an image is cast to VideoMediaItem, and its first cached
            // thumbnail is used when present.
            val bm = (mediaList[0] as VideoMediaItem).thumbnails
            if (bm != null && bm[0] != null) {
                coverListener?.onFrame(pos, bm[0])
                return
            }
            if (mediaItem != null) {
                scope.launch(Dispatchers.Default) {
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource((mediaItem as VideoMediaItem).finalPath)
                        // getFrameAtTime takes microseconds, so this picks the frame at 3 s for
                        // clips longer than 3000 ms and at 1 s otherwise. On an exception the
                        // listener is never called.
                        val time: Long = if (mediaItem.duration > 3000) 3000_000 else 1000_000
                        val b = mmr.getFrameAtTime(time)
                        coverListener?.onFrame(pos, b)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        mmr.release()
                    }
                }
            }
        }
    }

    /**
     * Reports one thumbnail per whole second of the list with increasing indices, then calls
     * onFinish. A duration under 1000 reports a single frame at index 0 instead. An empty list
     * reports nothing, including onFinish.
     */
    fun loadSecondFrames(baseList: List<MediaItem>?, duration: Int, listener: FrameCallback?) {
        this.frameListener = listener
        if (CollectionUtils.isEmpty(baseList)) {
            return
        }
        if (duration < 1000) {
            if (baseList != null) {
                scope.launch {
                    if (baseList[0].isImage()) {
                        if (!baseList[0].isThumbEmpty()) {
                            frameListener?.let {
                                it.onFrame(0, baseList[0].thumCache.get())
                                it.onFinish()
                            }
                            return@launch
                        }
                        val bt = BitmapLoader.scaleBitmap(baseList[0].bitmap, 100)
                        baseList[0].thumCache = WeakReference(bt)
                        frameListener?.let {
                            it.onFrame(0, bt)
                            it.onFinish()
                        }
                        return@launch
                    }
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(baseList[0].path)
                        val bt = BitmapLoader.scaleBitmap(mmr.getFrameAtTime(0), 100)
                        frameListener?.let {
                            it.onFrame(0, bt)
                            it.onFinish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        mmr.release()
                    }
                }
            }
        } else if (baseList != null) {
            // Photos yield one frame per full second, carrying the leftover into the next photo.
            // Videos yield the frame at each whole second and collect their leftovers in needSec.
            // The collected leftovers later turn into extra frames taken from bitmaps.
            scope.launch {
                val size = baseList.size
                val bitmaps = mutableListOf<Bitmap?>()
                var needSec = 0
                var scndCt = 0
                // position of the next frame handed to the listener, counted over all items
                var frameIndex = 0
                var bitmap: Bitmap? = null
                for (i in 0 until size) {
                    if (baseList[i].mediaType == MediaType.PHOTO) {
                        // one frame per full second; the rest carries over to the next item
                        val tmp = (baseList[i].finalDuration + needSec).toInt()
                        scndCt = tmp / 1000
                        needSec = tmp % 1000
                        for (k in 0 until scndCt) {
                            if (!baseList[i].isThumbEmpty()) {
                                frameListener?.onFrame(frameIndex, baseList[i].thumCache.get())
                                frameIndex++
                                continue
                            }
                            // Photos without a bitmap produce no frame for that second, and
                            // frameIndex does not advance.
                            bitmap = baseList[i].bitmap ?: continue
                            bitmap = if (bitmap.width == 0 || bitmap.height == 0) {
                                BitmapLoader.rotateBitmap(BitmapLoader.scaleBitmap(bitmap, 100), baseList[i].afterRotation)
                            } else {
                                BitmapLoader.rotateBitmap(BitmapLoader.scaleBitmap(bitmap, 100), baseList[i].afterRotation)
                            }
                            frameListener?.onFrame(frameIndex, bitmap)
                            if (baseList[i].isThumbEmpty()) {
                                baseList[i].thumCache = WeakReference(bitmap)
                            }
                            frameIndex++
                        }
                        continue
                    }
                    val mmr = MediaMetadataRetriever()
                    try {
                        // Example: a 3400 ms video gives frames at 0, 1 and 2 s and adds 400 to
                        // needSec.
                        scndCt = (baseList[i].finalDuration / 1000).toInt()
                        if ((baseList[i].finalDuration % 1000) != 0L) {
                            needSec += (baseList[i].finalDuration % 1000).toInt()
                        }
                        for (k in 0 until scndCt) {
                            val saveBitmap = (baseList[i] as VideoMediaItem).thumbnails?.get(k)
                            // A cached thumbnail for second k is reused only when the item has no
                            // trimPath. Otherwise the frame is decoded again from finalPath and
                            // overwrites the cache entry.
                            if (saveBitmap != null && CollectionUtils.isTextEmpty(baseList[i].trimPath)) {
                                frameListener?.onFrame(frameIndex, saveBitmap)
                                frameIndex++
                                continue
                            }
                            try {
                                mmr.setDataSource((baseList[i] as VideoMediaItem).finalPath)
                                val frameAtTime = mmr.getFrameAtTime(k * 1000000L)
                                if (frameAtTime != null) {
                                    bitmap = BitmapLoader.scaleBitmap(frameAtTime, 100)
                                    (baseList[i] as VideoMediaItem).thumbnails.put(k, bitmap)
                                    frameListener?.onFrame(frameIndex, bitmap)
                                }
                                // The index advances even when no frame came back, so later frames
                                // keep their per-second slot. If an exception is thrown, the index
                                // stays where it was.
                                frameIndex++
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // For a video under one second, the frame at time 0 is read from path, not
                        // finalPath, and rotated.
                        if (scndCt == 0) {
                            try {
                                mmr.setDataSource(baseList[i].path)
                                bitmap = BitmapLoader.scaleBitmap(mmr.getFrameAtTime(0), 100)
                                bitmap = BitmapLoader.rotateBitmap(bitmap, baseList[i].afterRotation)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // bitmaps gets exactly one entry per video item. For a video under one
                        // second that entry is the frame just taken at time 0. Otherwise it is
                        // whatever bitmap last held, which may come from an earlier item.
                        bitmaps.add(bitmap)
                    } finally {
                        mmr.release()
                    }
                }
                // the collected leftover milliseconds make up extra frames
                if (needSec / 1000 > 0) {
                    // Example: needSec 1400 gives one extra frame, bitmaps[0]. Extra frames are
                    // only sent while bitmaps has an entry for k.
                    for (k in 0 until needSec / 1000) {
                        if (bitmaps.size > k) {
                            frameListener?.onFrame(frameIndex, bitmaps[k])
                            frameIndex++
                        }
                    }
                }
                frameListener?.onFinish()
            }
        }
    }

    /**
     * Nulling the listeners silences coroutines already running, since every callback goes through
     * a safe call. After cancel, the scope starts no new coroutines, so any later load call
     * reports nothing.
     */
    fun release() {
        defaultListener = null
        pendingListener = null
        fallbackListener = null
        coverListener = null
        frameListener = null
        scope.cancel()
    }

    companion object {
        /** [index] thumbnails spread over the whole list, as the trim timeline shows them. */
        @Suppress("UNUSED_PARAMETER")
        fun loadThumbnails(mediaList: List<MediaItem>, index: Int, isLarge: Boolean, presetTimelineThumbnails: List<Bitmap>): Flow<List<Bitmap>> =
            videoTrimFrameFlow(mediaList, mediaList.sumOf { it.finalDuration }.toInt(), true, index)

        /**
         * A single item is delegated to singleFileFrameFlow. Otherwise col frames are spaced
         * evenly over duration and mapped onto the items using each file's own metadata duration.
         */
        fun videoTrimFrameFlow(mediaList: List<MediaItem>, duration: Int, isFinal: Boolean, col: Int): Flow<List<Bitmap>> {
            return if (mediaList.size == 1) {
                singleFileFrameFlow((mediaList[0] as VideoMediaItem).getFinalPath(isFinal), col)
            } else {
                flow {
                    val frames = ArrayList<Bitmap>(col)
                    // The empty list goes out first, then the same list object is mutated and
                    // emitted after each slot, so collectors hold a live reference rather than a
                    // snapshot.
                    emit(frames)
                    // One transparent 1x1 bitmap fills every slot until that slot's frame is
                    // decoded.
                    val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(0)
                    repeat(col) { frames.add(bitmap) }
                    // Example: duration 10000 with col 10 targets 0, 1000, …, 9000 ms.
                    val frameIntervalMs = duration.toLong() / col
                    val retriever = MediaMetadataRetriever()
                    var mediaIndex = 0
                    var prevMediaDuration = 0L
                    var durationMillis = 0L
                    var currentPath: String? = null
                    var targetTime = 0L
                    try {
                        for (currentIndex in 0 until col) {
                            val item = mediaList[mediaIndex]
                            // The retriever is re-pointed only when the file changes, which saves
                            // repeated setDataSource calls for consecutive columns in one item.
                            if (currentPath != item.path) {
                                retriever.setDataSource(item.path)
                                currentPath = item.path
                                durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                            }
                            // skip ahead to the item that contains the target time
                            var elapsedTime = targetTime - prevMediaDuration
                            // Example: items of 4000 and 6000 ms with target 4000 give elapsedTime
                            // 4000. That moves to item 1, leaving prevMediaDuration at 4000 and
                            // elapsedTime at 0.
                            while (elapsedTime >= durationMillis) {
                                mediaIndex++
                                prevMediaDuration += durationMillis
                                elapsedTime -= durationMillis
                                if (mediaIndex >= mediaList.size) {
                                    // Once the target passes the last item, the flow completes and
                                    // the remaining slots keep the placeholder.
                                    return@flow
                                }
                                retriever.setDataSource(mediaList[mediaIndex].path)
                                currentPath = mediaList[mediaIndex].path
                                durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                            }
                            val bm = retriever.getFrameAtTime(elapsedTime * 1000)
                            val convertBitmap = BitmapLoader.resizeBitmap(bm, 150, 200)
                            // A null resize result leaves the placeholder in that slot.
                            if (convertBitmap != null) {
                                frames[currentIndex] = convertBitmap
                            }
                            emit(frames)
                            targetTime += frameIntervalMs
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        retriever.release()
                    }
                }
            }
        }

        /**
         * Samples col frames evenly over one file's metadata duration. Example: 9000 ms with col 6
         * gives times 0, 1500, …, 7500 ms, converted to microseconds.
         */
        fun singleFileFrameFlow(path: String, col: Int): Flow<List<Bitmap>> = flow {
            val bitmapList = ArrayList<Bitmap>(col)
            emit(bitmapList)
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(0)
            for (i in 0 until col) {
                bitmapList.add(bitmap)
            }
            val retriever = MediaMetadataRetriever()
            // There is no catch here, so a failing setDataSource or a missing duration releases
            // the retriever and then fails the flow for its collector.
            try {
                retriever.setDataSource(path)
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                val timeSpacing = duration / col
                var time: Long
                for (currentCol in 0 until col) {
                    time = currentCol * timeSpacing
                    val bm = retriever.getFrameAtTime(time * 1000)
                    val convertBitmap = BitmapLoader.resizeBitmap(bm, 150, 200)
                    if (convertBitmap != null) {
                        bitmapList[currentCol] = convertBitmap
                    }
                    emit(bitmapList)
                }
            } finally {
                retriever.release()
            }
        }
    }

}
