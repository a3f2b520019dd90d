/*
 * Exercises the music flows reached from the editor: a device track picked and cut on the
 * single-music screen, the recent list, the multi-track editor, the Local tab's sort menu, the
 * ffmpeg cut's length, and online tracks served by a local MaterialServer. deviceMusic writes a
 * real silent WAV and registers its length with Robolectric's player and metadata shadows.
 * editor() resets the statics an earlier test leaves behind and opens the editor on a one-photo
 * project. musicScreen captures the intent that starts the music screen. Each screen is then
 * opened from that intent and driven through its views on the main thread. Its result is handed
 * back to the requesting activity with receiveResult, and the test then checks the repository's
 * singleAudio or multiAudio fields.
 */
package com.prisario.videoeditor.activity.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectMusicFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.fragment.EditMusicFragment
import com.prisario.videoeditor.fragment.LibraryMusicFragment
import com.prisario.videoeditor.fragment.RecentMusicFragment
import com.prisario.videoeditor.fragment.SetTimeBottomSheet
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import com.prisario.videoeditor.fragment.OnlineMusicFragment
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.databinding.ActivityEditMusicBinding
import download.DownloadRoot
import materialserver.MaterialServer
import org.robolectric.shadows.util.DataSource
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import photo.video.maker.music.slideshow.R
import android.content.ClipboardManager
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import com.prisario.videoeditor.activity.VideoTools
import com.prisario.videoeditor.entity.MusicSortType
import com.prisario.videoeditor.model.MediaListModel
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Background music: the editor's music tab opens the music screen, whose pick and cut come back to the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SingleMusicActivityTest {

    /** A device folder ([dir], new by default) holding [seconds] of silent 8 kHz mono WAV named [name].wav. */
    private fun deviceMusic(seconds: Int, name: String = "song",
                            dir: File = File(System.getProperty("java.io.tmpdir"), "music-" + System.nanoTime())): File {
        // The default dir adds System.nanoTime(), so every call without a dir gets a new folder;
        // passing a dir puts several tracks in one folder.
        dir.mkdirs()
        // 8 kHz mono with 1 byte per sample is 8000 bytes a second, so 10 s makes 80000 bytes. In
        // unsigned 8-bit PCM, 0x80 is the silent midpoint.
        val data = ByteArray(8000 * seconds) { 0x80.toByte() }
        DataOutputStream(FileOutputStream(File(dir, "$name.wav"))).use { out ->
            fun le(v: Int, n: Int) = repeat(n) { out.write(v shr (8 * it)) }
            // The RIFF size is the 44-byte header less its first 8 bytes, plus the data. The fmt
            // chunk is 16 bytes, format 1 (PCM), 1 channel.
            out.writeBytes("RIFF"); le(36 + data.size, 4); out.writeBytes("WAVEfmt "); le(16, 4); le(1, 2); le(1, 2)
            // Sample rate 8000, byte rate 8000 × 1 channel × 1 byte = 8000, block align 1, 8 bits
            // per sample, then the data chunk and its length.
            le(8000, 4); le(8000, 4); le(1, 2); le(8, 2); out.writeBytes("data"); le(data.size, 4); out.write(data)
        }
        // The last call sets this property, so the tracks of one test go into the same dir for the
        // property to point at that folder.
        System.setProperty("media.dir", dir.path)
        // The device has room for the cut (Robolectric's StatFs reports none).
        for (storage in listOf(AppStart.app.getExternalFilesDir(null), Environment.getExternalStorageDirectory()))
            // Both the external files dir and the external storage root are given 100000 free
            // blocks.
            ShadowStatFs.registerStats(storage, 100000, 100000, 100000)
        // The device's player and retriever know the file's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(dir, "$name.wav").path), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
        // The retriever's duration is a string in milliseconds, the same length the shadow player
        // was given.
        ShadowMediaMetadataRetriever.addMetadata(File(dir, "$name.wav").path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        return File(dir, "$name.wav")
    }

    /** Home -> create tile -> picker; a picked photo goes into the project and the editor opens as the picker opens it. */
    private fun editor(): EditorActivity {
        // The config SDK's local copy of the online music list (read once, when the editor first loads its material).
        File("src/test/resources/material/config/music_common3.xml").copyTo(File(AppStart.app.getExternalFilesDir(null), "config/music_common3.xml"), true)
        // The double-click guard's last click is a static from an earlier test's clock.
        AndroidUtil2::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        // The project's music is a static that outlives a test.
        MediaDataRepository.getInstance().resetMusic()
        // Started only after the resets above, so the start sees cleared statics.
        val home = AppStart.startApp() as MainActivity
        // The music list loads once per process: a new process's load (after the start, whose config sync its loader waits for).
        app.material.DownloadDataHelper::class.java.getDeclaredField("musicLoadJob").apply { isAccessible = true }.set(null, null)
        AppStart.onMain { home.binding.create.performClick() }
        AppStart.passTime(200)
        // The picker's intent is only checked and never opened; the photo is put into the
        // repository the way a pick would leave it.
        assertEquals(SelectClipActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
        val photo = File(AppStart.app.cacheDir, "clip.png")
        // The bitmap is never filled, so the PNG is fully transparent; only its presence as a
        // photo matters.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id)) }
        return AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
    }

    /** The editor's music tab clicked, then its button: the music screen it starts. */
    private fun musicScreen(editor: EditorActivity): Intent {
        val tabs = editor.binding.functionTabs
        // The tab is matched on its custom view's text and not its index; first() throws if no tab
        // reads the music title.
        val index = (0 until tabs.tabCount).first {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text == editor.getString(R.string.music)
        }
        AppStart.onMain { tabs.getTabAt(index)!!.view.performClick() }
        AppStart.passTime(500)
        // The music page is found in the pager adapter's fragment map under the key "music".
        val music = editor.pagerAdapter!!.fragmentMap["music"] as BottomSelectMusicFragment
        AppStart.onMain { music.binding.singleButton.performClick() }
        // The music screen's intent is returned unopened, so callers can open it and later hand
        // its result back to the editor.
        val intent = AppStart.waitForNextActivity()!!
        assertEquals(SingleMusicActivity::class.java.name, intent.component!!.className)
        return intent
    }

    /** Lets the app's time pass until [done] (the cut runs ffmpeg in real time), up to 20 s of it; asserts [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Stops as soon as done() holds; otherwise up to 200 steps of 100 ms, which is 20 s of app
        // time, and then the assert fails.
        for (i in 0 until 200) if (!done()) AppStart.passTime(100) else break
        assertTrue(done())
    }

    /** The rows of a music list that show [title]. */
    private fun rows(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<TextView>(R.id.tv_music_name)?.text?.toString() == title }

    /** On the music screen: Local tab, the song picked, cut from 2 s to 5 s, saved; the screen's result reaches the editor. */
    private fun cutSong(editor: EditorActivity) {
        val request = musicScreen(editor)
        val screen = AppStart.open(request) as SingleMusicActivity
        val musicFragment = screen.fragment as EditMusicFragment
        // Tab 2 is the Local tab, where deviceMusic's files are listed.
        AppStart.onMain { musicFragment.binding.tabLayout.getTabAt(2)!!.select() }
        AppStart.passTime(1000)
        val library = musicFragment.childFragmentManager.fragments.filterIsInstance<LibraryMusicFragment>().first().binding.recyclerView
        // "song" is deviceMusic's default name; the row is the track's own entry in the Local
        // list.
        val row = rows(library, "song").first()
        AppStart.onMain { row.performClick() }
        AppStart.passTime(1000)
        AppStart.onMain { musicFragment.binding.tvStartTime.performClick() }
        AppStart.passTime(500)
        // Clicking the start time opens a SetTimeBottomSheet tagged "setTime" in the fragment's
        // child manager.
        val sheet = musicFragment.childFragmentManager.findFragmentByTag("setTime") as SetTimeBottomSheet
        AppStart.onMain {
            // "02" goes into n and "05" into d, and the test reads them back as cutStart 2000 and
            // cutEnd 5000; p is then clicked.
            listOf(sheet.binding.j to "00", sheet.binding.n to "02", sheet.binding.g to "0",
                sheet.binding.c to "00", sheet.binding.d to "05", sheet.binding.b to "0").forEach { (field, text) -> field.setText(text) }
            sheet.binding.p.performClick()
        }
        AppStart.passTime(500)
        AppStart.onMain { musicFragment.binding.save.performClick() }
        // The save cuts the file before finishing, which can take many steps of app time.
        waitFor { screen.isFinishing }
        val result = shadowOf(screen)
        // The result goes back to the editor by hand, as Robolectric does not deliver it across
        // separately opened activities.
        AppStart.onMain { shadowOf(editor).receiveResult(request, result.resultCode, result.resultIntent) }
        AppStart.passTime(1000)
    }

    @Test
    fun pickDeviceMusicAndCutTwoToFiveSeconds() {
        deviceMusic(10)
        val editor = editor()
        cutSong(editor)
        val track = MediaDataRepository.getInstance().singleAudio!!
        assertEquals("song", track.title)
        assertEquals(2000L, track.cutStart)
        assertEquals(5000L, track.cutEnd)
        // The track's path is the cut file, which must exist on disk after the save.
        assertTrue(File(track.path).exists())
    }

    @Test
    fun recentListShowsTheLastUsedTrack() {
        deviceMusic(10)
        val editor = editor()
        cutSong(editor)
        val screen = AppStart.open(musicScreen(editor)) as SingleMusicActivity
        val musicFragment = screen.fragment as EditMusicFragment
        // Tab 0 is the recent list, opened on a second music screen after one cut has been saved.
        AppStart.onMain { musicFragment.binding.tabLayout.getTabAt(0)!!.select() }
        AppStart.passTime(1000)
        val recent = musicFragment.childFragmentManager.fragments.filterIsInstance<RecentMusicFragment>().first()
        // The last used track heads the list.
        assertEquals("song", recent.binding.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_music_name).text.toString())
    }

    /** Scrolls [list] to its end, where the server's tracks follow the built-in picks, and taps the row of [title]. */
    private fun tapAtEnd(list: RecyclerView, title: String) {
        // 10000 px scrolls past every built-in row, so the server's tracks at the end become
        // attached children that rows() can find.
        AppStart.onMain { list.scrollBy(0, 10000) }
        AppStart.passTime(500)
        AppStart.onMain { rows(list, title).first().performClick() }
    }

    /** On the multi-track screen: Add, and the music screen it starts on its Local tab. */
    private fun editMusicLocal(multi: EditMultiMusicActivity): Triple<Intent, EditMusicActivity, ActivityEditMusicBinding> {
        AppStart.onMain { multi.binding.addButton.performClick() }
        val request = AppStart.waitForNextActivity()!!
        val screen = AppStart.open(request) as EditMusicActivity
        // The activity's binding is private, so it is read by reflection.
        val binding = EditMusicActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(screen) as ActivityEditMusicBinding
        // Tab 2 is the Local tab here too.
        AppStart.onMain { binding.tabLayout.getTabAt(2)!!.select() }
        AppStart.passTime(1000)
        return Triple(request, screen, binding)
    }

    /** On the multi-track screen: Add, the song picked on the Local tab, cut from [from] s to [to] s, saved; the cut comes back. */
    private fun addTrack(multi: EditMultiMusicActivity, from: String, to: String) {
        val (request, screen, binding) = editMusicLocal(multi)
        val library = screen.supportFragmentManager.fragments.filterIsInstance<LibraryMusicFragment>().first().binding.recyclerView
        AppStart.onMain { rows(library, "song").first().performClick() }
        AppStart.passTime(1000)
        AppStart.onMain { binding.tvStartTime.performClick() }
        AppStart.passTime(500)
        val sheet = screen.supportFragmentManager.findFragmentByTag("setTime") as SetTimeBottomSheet
        AppStart.onMain {
            listOf(sheet.binding.j to "00", sheet.binding.n to from, sheet.binding.g to "0",
                sheet.binding.c to "00", sheet.binding.d to to, sheet.binding.b to "0").forEach { (field, text) -> field.setText(text) }
            sheet.binding.p.performClick()
        }
        AppStart.passTime(500)
        AppStart.onMain { binding.save.performClick() }
        waitFor { screen.isFinishing }
        val result = shadowOf(screen)
        // The result goes back to the multi-track screen, which adds the cut as a new track.
        AppStart.onMain { shadowOf(multi).receiveResult(request, result.resultCode, result.resultIntent) }
        AppStart.passTime(500)
    }

    @Test
    fun multiTrackEditorKeepsTwoTracksInOrder() {
        deviceMusic(10)
        editor()
        val multi = AppStart.open(Intent(AppStart.app, EditMultiMusicActivity::class.java)) as EditMultiMusicActivity
        addTrack(multi, "02", "05")
        addTrack(multi, "01", "04")
        val tracks = MediaDataRepository.getInstance().multiAudio
        // Tracks keep the order they were added: the 2..5 s cut first, then the 1..4 s cut.
        assertEquals(listOf(2000L, 1000L), tracks.map { it.cutStart })
        // The second plays where the first ends.
        assertEquals(listOf(0, 3000), tracks.map { it.durationInterval.startDuration })
        // The name row joins the two tracks' titles with " / ".
        assertEquals("song / song", multi.binding.tvMusicName.text.toString())
    }

    @Test
    fun sortMenuOrdersTheLocalList() {
        // Reset before the tracks are written, so the Local tab lists this test's three files.
        MediaListModel.reset()
        // bravo makes the new folder; alpha and Charlie go into it, lasting 2, 8 and 5 s.
        val dir = deviceMusic(2, "bravo").parentFile
        deviceMusic(8, "alpha", dir)
        deviceMusic(5, "Charlie", dir)
        // Added to the device in this order: bravo, alpha, Charlie.
        listOf("bravo", "alpha", "Charlie").forEachIndexed { i, name -> File(dir, "$name.wav").setLastModified(1_700_000_000_000 + i * 100_000L) }
        editor()
        val multi = AppStart.open(Intent(AppStart.app, EditMultiMusicActivity::class.java)) as EditMultiMusicActivity
        val (_, screen, binding) = editMusicLocal(multi)
        val library = screen.supportFragmentManager.fragments.filterIsInstance<LibraryMusicFragment>().first().binding.recyclerView
        fun shown() = (0 until library.childCount).mapNotNull { library.getChildAt(it).findViewById<TextView>(R.id.tv_music_name)?.text?.toString() }
        fun sortBy(type: MusicSortType) {
            AppStart.onMain { binding.ivSortMenu.performClick() }
            val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
            // The shadow's listener is called with the menu item whose id is the sort type's
            // value, as if it had been tapped.
            AppStart.onMain { shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(type.type)) }
            AppStart.passTime(500)
        }
        sortBy(MusicSortType.SORT_NAME)
        // Name order ignores case: a plain ordinal compare would put "Charlie" first, as capitals
        // sort before lower case.
        assertEquals(listOf("alpha", "bravo", "Charlie"), shown())
        sortBy(MusicSortType.SORT_DATE)
        // Date order is newest first: Charlie (i = 2), then alpha, then bravo.
        assertEquals(listOf("Charlie", "alpha", "bravo"), shown())
        sortBy(MusicSortType.SORT_DURATION)
        // Duration order is shortest first: bravo 2 s, Charlie 5 s, alpha 8 s.
        assertEquals(listOf("bravo", "Charlie", "alpha"), shown())
        sortBy(MusicSortType.SORT_REVERSE)
        // Reverse follows the duration sort, so it gives that order backwards: 8 s, 5 s, 2 s.
        assertEquals(listOf("alpha", "Charlie", "bravo"), shown())
    }

    @Test
    fun editMusicCutWritesTheRangeThroughFfmpeg() {
        deviceMusic(10)
        editor()
        val multi = AppStart.open(Intent(AppStart.app, EditMultiMusicActivity::class.java)) as EditMultiMusicActivity
        addTrack(multi, "02", "05")
        // single() fails unless exactly one track was added.
        val cut = File(MediaDataRepository.getInstance().multiAudio.single().path)
        // 3 s, give or take the MP3 encoder's delay and its 72 ms frames at 8 kHz.
        assertEquals(3000.0, VideoTools.probe(cut).first.toDouble(), 250.0)
    }

    @Test
    fun copyrightDialogOfAnOnlineTrackCopiesItsText() {
        val server = MaterialServer.start(File("src/test/resources/material"), 0)
        // The server is stopped in finally, so a failed assert does not leave it running into the
        // next test.
        try { copyrightDialog(server) } finally { server.stop() }
    }

    private fun copyrightDialog(server: MaterialServer) {
        // Downloads and list loads go to this local server's URL.
        DownloadRoot.setServer(server.url())
        AppStart.online()
        val screen = AppStart.open(musicScreen(editor())) as SingleMusicActivity
        val musicFragment = screen.fragment as EditMusicFragment
        val online = musicFragment.childFragmentManager.fragments.filterIsInstance<OnlineMusicFragment>().first()
        // The music list loads on a background thread in real time.
        waitFor { Thread.sleep(200); online.typeFragments.isNotEmpty() }
        val general = online.typeFragments.first()
        AppStart.passTime(500)
        AppStart.onMain { general.binding.f.scrollBy(0, 10000) }
        // The row is looked up again after the scroll, since rows() only sees attached children.
        waitFor { rows(general.binding.f, "Beep").isNotEmpty() }
        AppStart.onMain { rows(general.binding.f, "Beep").first().findViewById<android.view.View>(R.id.iv_copy_right).performClick() }
        AppStart.passTime(500)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Beep", dialog.findViewById<TextView>(R.id.tv_copyritht_title)!!.text.toString())
        assertEquals("Test tone of this sample folder", dialog.findViewById<TextView>(R.id.tv_copyright_content)!!.text.toString())
        // Copy should both dismiss the dialog and put the content text on the clipboard, as the
        // next asserts check.
        AppStart.onMain { dialog.findViewById<android.view.View>(R.id.copy)!!.performClick() }
        AppStart.passTime(300)
        assertTrue(!dialog.isShowing)
        val clip = AppStart.app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("Test tone of this sample folder", clip.getItemAt(0).text.toString())
    }

    @Test
    fun onlineTrackDownloadsFromTheServerAndIsThenUsable() {
        val server = MaterialServer.start(File("src/test/resources/material"), 0)
        try {
            DownloadRoot.setServer(server.url())
            AppStart.online()
            val screen = AppStart.open(musicScreen(editor())) as SingleMusicActivity
            val musicFragment = screen.fragment as EditMusicFragment
            AppStart.passTime(1000)
            // The path where the track will be saved is known before it is downloaded.
            val local = File(MusicLibrary.getMusicOfType("general").first { it.name == "Beep" }.localPath)
            // The shadows are told the length of a file that does not exist yet, so the second tap
            // can read 1071 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.path), ShadowMediaPlayer.MediaInfo(1071, 0))
            ShadowMediaMetadataRetriever.addMetadata(local.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1071")
            val general = musicFragment.childFragmentManager.fragments.filterIsInstance<OnlineMusicFragment>().first().typeFragments.first()
            // The first tap downloads the track; the second, once it is there, picks it (the download reloads the list).
            tapAtEnd(general.binding.f, "Beep")
            // Waits up to 100 steps of 100 ms for the download, then 2 s more for the list to
            // reload.
            for (i in 0 until 100) if (!local.exists()) AppStart.passTime(100) else break
            AppStart.passTime(2000)
            tapAtEnd(general.binding.f, "Beep")
            AppStart.passTime(1000)
            // The downloaded bytes must equal the server's source file, so the file came through
            // whole.
            assertTrue(File("src/test/resources/material/music/beep.mp3").readBytes().contentEquals(local.readBytes()))
            assertEquals("Beep", musicFragment.binding.tvMusicName.text.toString())
            // 1071 ms is shown as whole seconds, 00:01.
            assertEquals("00:01", musicFragment.binding.tvEndTime.text.toString())
        } finally {
            server.stop()
        }
    }
}
