/*
 * Tests loading of the media list used by the pickers. The test writes PNGs and an
 * ffmpeg-generated video into a temporary folder with chosen modification times, and points the
 * "media.dir" property at it. It registers MediaStoreStandIn under the MediaStore authority and
 * calls loadMediaData. That call returns a Triple of day keys, a map from day to that day's media,
 * and the flat list. The checks cover the order, the grouping, the adapter's row count, per-item
 * metadata, the order of selected clips, and uri lookup. MediaListModel is shared static state, so
 * it is reset before and after every test.
 */
package com.prisario.videoeditor.model.viewmodel

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.videoeditor.adapter.MediaAdapterProxy
import com.prisario.videoeditor.adapter.MediaRecyclerAdapter
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.utils.ContentUriResolver
import mediastore.MediaStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The pickers' media list, read from a folder through the MediaStore stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadMediaViewModelTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Queries the app makes against the MediaStore authority reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        MediaListModel.reset()
    }

    @After
    fun tearDown() {
        System.clearProperty("media.dir")
        MediaListModel.reset()
    }

    /**
     * Writes a blank RGB PNG of w by h pixels. Its modification time is set to time, which the
     * list later reports as dateAdd.
     */
    private fun photo(dir: File, name: String, w: Int, h: Int, time: Long): File {
        val f = File(dir, name)
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f)
        f.setLastModified(time)
        return f
    }

    private fun video(dir: File, name: String, time: Long): File {
        val f = File(dir, name)
        // Needs ffmpeg on the PATH. The lavfi testsrc input generates a 2 s, 64×48, 10 fps clip,
        // and -y overwrites any file already there.
        val p = ProcessBuilder(
            "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
            "-pix_fmt", "yuv420p", f.path
        ).redirectErrorStream(true).start()
        // A nonzero exit code, for example from a missing encoder, fails the test here rather than
        // later with an unreadable file.
        assertEquals(0, p.waitFor())
        f.setLastModified(time)
        return f
    }

    @Test
    fun pickTwoPhotosAndAVideo_handsOnThreeClipsInOrder() {
        val dir = tmp.newFolder("Camera")
        val p1 = photo(dir, "a.png", 40, 30, 1_700_000_000_000)
        val p2 = photo(dir, "b.png", 20, 50, 1_700_000_100_000)
        // The three times are 100 000 ms apart: p1, then p2, then v. Newest first therefore gives
        // v, p2, p1.
        val v = video(dir, "c.mp4", 1_700_000_200_000)
        File(dir, "notes.txt").writeText("not media")
        System.setProperty("media.dir", dir.path)

        val vm = LoadMediaViewModel(app)
        val (days, byDay, all) = vm.loadMediaData(0)
        // Newest first; the text file is not media.
        assertEquals(listOf(v.path, p2.path, p1.path), all.map { it.path })
        // The day groups split the flat list: summing their sizes must give every item exactly
        // once.
        assertEquals(all.size, days.sumOf { byDay[it]!!.size })
        // The picker's grid: one header per day, then that day's media.
        val proxy = MediaAdapterProxy(app)
        proxy.setData(Triple(days, byDay, all))
        // One header row per day, plus the three media cells. The formula holds whether the three
        // files fall on one day or on several.
        assertEquals(days.size + 3, MediaRecyclerAdapter(proxy).itemCount)
        val video = all[0]
        assertTrue(video.isVideo)
        // The generated clip lasts 2 s, so a read duration of 1500 to 2500 ms is accepted.
        assertTrue("duration ${video.duration}", video.duration in 1500..2500)
        assertEquals(64, video.width)
        // size is held as a string of the file's length in bytes.
        assertEquals(p1.length().toString(), all[2].size)
        assertEquals(1_700_000_000_000, all[2].dateAdd)
        // The bucket is the folder's name, here "Camera".
        assertEquals(dir.name, all[2].bucketName)

        // The user picks photo a, photo b, then the video: the clips keep that order.
        for (entity in listOf(all[2], all[1], all[0])) vm.selectedClips.add(entity)
        val clips = vm.selectedClips.map { it.tempMediaItem }
        assertEquals(listOf(p1.path, p2.path, v.path), clips.map { it.path })
        assertTrue(clips[2] is VideoMediaItem)
        // Each selected clip carries the stored MediaType id of its kind.
        assertEquals(listOf(MediaType.PHOTO.id, MediaType.PHOTO.id, MediaType.VIDEO.id), vm.selectedClips.map { it.type })

        // The uri a picker hands back resolves to the same media.
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id.toLong())
        assertEquals(v.path, ContentUriResolver.queryMediaEntity(app, uri)!!.path)
    }

    @Test
    fun videoTrimList_holdsOnlyTheVideos() {
        val dir = tmp.newFolder("Movies")
        photo(dir, "a.png", 10, 10, 1_700_000_000_000)
        val v = video(dir, "b.mp4", 1_700_000_100_000)
        System.setProperty("media.dir", dir.path)

        // Argument 2 lists only videos (the trim picker's list), while 0 lists photos and videos
        // together.
        val (_, _, videos) = LoadMediaViewModel(app).loadMediaData(2)
        assertEquals(listOf(v.path), videos.map { it.path })
    }

    @Test
    fun emptyFolder_givesTheEmptyList() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        val triple = LoadMediaViewModel(app).loadMediaData(0)
        assertTrue(triple.first.isEmpty())
        assertTrue(triple.third.isEmpty())
        // The grid holds nothing: the screens show their empty view.
        val proxy = MediaAdapterProxy(app)
        proxy.setData(triple)
        // An empty folder gives no rows at all, not even headers.
        assertEquals(0, MediaRecyclerAdapter(proxy).itemCount)
    }
}
