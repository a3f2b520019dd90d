/*
 * Drives the video-to-MP3 list end to end with a real MP3 made by ffmpeg and a matching database
 * record. The test opens the list from the home's first tools tile. It then plays, renames, shares
 * and deletes the single row in that order. The order matters because the rename changes the file
 * and record that the share and delete act on.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.widget.ListView
import androidx.appcompat.widget.ListPopupWindow
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.OutPutAudio
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.view.dialog.ShareAudioDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.Date

/** Home's "video to MP3" list: an MP3 made before is listed; play, rename, share and delete it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoToAudioActivityTest {

    @Test
    fun playRenameShareDelete() {
        // makeVideo is called here for its fresh media folder and emptied tables, and the MP3 is
        // written next to its clip.
        val mp3 = File(VideoTools.makeVideo(2).parentFile, "song.mp3")
        // Produces a 2 s, 440 Hz sine with the host's ffmpeg.
        ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", mp3.path).start().waitFor()
        // The record's 2000 ms duration matches the file, and its name song is what the rename
        // replaces.
        ProjectDataHelper.insertOutPutAudio(OutPutAudio(null, Date(), Date(), 2000, mp3.path, "song"))
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.functions1.click1.performClick() }
        val list = AppStart.open(AppStart.waitForNextActivity()!!) as VideoToAudioActivity
        assertEquals(false, list.isFinishing)
        // Only the inserted record is listed, because makeVideo emptied the audio table.
        assertEquals(1, list.adapter.itemCount)
        // The holder is looked up again on each use, because a rebind can give position 0 a new
        // holder.
        val row = { list.binding.recyclerView.findViewHolderForAdapterPosition(0) as VideoToAudioActivity.OutPutAudioAdapter.OutPutAudioViewHolder }

        // Play: a tap on the row plays the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        AppStart.onMain { row().binding.itemLayout.performClick() }
        AppStart.passTime(300)
        assertEquals(mp3.path, list.audioPlayer!!.getPath())
        assertTrue(list.audioPlayer!!.isPlaying())

        // Rename through the row's menu (entry 1) and its dialog.
        val menuItem = { position: Int ->
            AppStart.onMain { row().binding.moreButton.performClick() }
            val popup = list.popupMenu.javaClass.getDeclaredField("popup").apply { isAccessible = true }.get(list.popupMenu) as ListPopupWindow
            AppStart.onMain { popup.listView!!.performItemClick(null, position, 0) }
            AppStart.passTime(300)
        }
        menuItem(1)
        val renameDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        AppStart.onMain {
            renameDialog.findViewById<android.widget.EditText>(photo.video.maker.music.slideshow.R.id.edit_name).setText("tune")
            renameDialog.findViewById<android.view.View>(photo.video.maker.music.slideshow.R.id.ok).performClick()
        }
        AppStart.passTime(300)
        // The new name keeps the .mp3 extension and the same folder.
        val renamed = File(mp3.parentFile, "tune.mp3")
        assertTrue(renamed.exists())
        // The stored record follows the rename in both its name and its path.
        assertEquals(listOf("tune" to renamed.path), ProjectDataHelper.getOutPutAudios().map { it.name to it.path })

        // Share: the sheet offers the apps; choosing one sends the file.
        AppStart.onMain { row().binding.shareButton.performClick() }
        AppStart.passTime(300)
        val sheet = list.supportFragmentManager.fragments.filterIsInstance<ShareAudioDialog>().single()
        // Choosing an app hands its package and activity names to the sheet, which then starts a
        // chooser.
        AppStart.onMain { sheet.onAppSelected("com.whatsapp", "com.whatsapp.Share") }
        val chooser = shadowOf(AppStart.app).nextStartedActivity
        // The send intent sits inside the chooser as EXTRA_INTENT and carries the file as
        // EXTRA_STREAM.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) != null)

        // Delete through the menu (entry 2) and its dialog: the list is empty and the file is gone.
        menuItem(2)
        AppStart.onMain { org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(photo.video.maker.music.slideshow.R.id.yes).performClick() }
        AppStart.passTime(500)
        assertEquals(0, ProjectDataHelper.getOutPutAudios().size)
        // Both the table and the adapter end up empty.
        assertEquals(0, list.adapter.itemCount)
        assertFalse(renamed.exists())
    }
}
