package com.prisario.videoeditor.activity.edit

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.entity.DrawableStickerItemInfo
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditStickerFragment
import com.prisario.videoeditor.fragment.MyStickerDialogFragment
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.sticker.DrawableSticker
import download.DownloadRoot
import kotlinx.coroutines.runBlocking
import com.prisario.videoeditor.MaterialServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** Sticker tab, groups of the online list (sticker_v1.json): a GIF group and a picture group downloaded from the server, a sticker of each added to the video and kept in the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AddGifStickerTest {
    @get:Rule
    val material = MaterialServerRule()

    @Test
    fun downloadedGifAddedToTheVideo() {
        val (screen, page, dialog) = openPicker()
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.sticker_pager)
        // Stars, a picture group (no path): its page lists its pictures; its tab's picture is fetched from the server.
        val stars = tabPage(dialog, 4) as MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder
        assertEquals(1, stars.adapter.itemCount)
        assertTrue(File(DownloadRoot.localCacheDir + "sticker/stars_preview.png".hashCode()).isFile)
        tabPage(dialog, 3)
        fun list() = AppStart.onMain {
            ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3) as MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder).itemView as RecyclerView
        }
        // Not downloaded yet: a tap on the group's locked picture downloads the group.
        AppStart.onMain { list().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val gif = File(System.getProperty(DownloadRoot.DIR_PROPERTY), "cache/gif/sparkle/star.gif") // under the material.dir setting
        repeat(100) { if (!gif.exists() || list().adapter!!.itemCount != 1 || list().findViewHolderForAdapterPosition(0) == null) AppStart.passTime(100) }
        assertTrue(gif.exists())
        AppStart.onMain { list().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        repeat(50) { if (page.binding.stickerView.stickers.isEmpty()) AppStart.passTime(100) }
        assertTrue((page.binding.stickerView.stickers.single() as DrawableSticker).isGif())
        // The GIF is now in the picker's history tab; a tap there adds it again.
        addFromHistory(page, dialog)
        assertEquals(2, page.binding.stickerView.stickers.size)
        AppStart.onMain { page.binding.btnSave.performClick() }
        repeat(50) { if (!screen.isFinishing) AppStart.passTime(100) }
        AppStart.passTime(1000) // the placement list is written in the background
        val items = MediaDataRepository.getAllDoodle()
        assertEquals(listOf(gif, true, gif, true), items.flatMap { listOf(File(it.path), it.isGif) })
        val infos = SharedPreferencesUtil.getList("save_local_drawable_doodle" + MediaDataRepository.projectID, DrawableStickerItemInfo::class.java)!!
        assertTrue(infos.size == 2 && infos.all { it.isGif() })
        // Kept in the draft: opened again from the home, the GIF is there.
        MediaDataRepository.save2Local()
        MediaDataRepository.clearData()
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        AppStart.onMain { home.binding.ivDrafts1Icon.performClick() }
        AppStart.waitForNextActivity()
        assertEquals(listOf(gif, gif), MediaDataRepository.getAllDoodle().map { File(it.path) })
    }

    /** Stars, a picture group of the list: downloaded from its page into the folder the page reads, a picture of it added, then again from the history. */
    @Test
    fun downloadedPictureAddedToTheVideo() {
        val (screen, page, dialog) = openPicker()
        val stars = tabPage(dialog, 4) as MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder
        AppStart.onMain { stars.binding.downloadProgress.performClick() }
        val picture = File(System.getProperty(DownloadRoot.DIR_PROPERTY), "Sticker/Stars/stars_preview.png")
        repeat(100) { if (!picture.isFile || stars.binding.downloadProgress.visibility == View.VISIBLE) AppStart.passTime(100) }
        assertTrue(picture.isFile)
        AppStart.onMain { stars.binding.stickerList.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        repeat(50) { if (page.binding.stickerView.stickers.isEmpty()) AppStart.passTime(100) }
        assertEquals(1, page.binding.stickerView.stickers.size)
        addFromHistory(page, dialog)
        AppStart.onMain { page.binding.btnSave.performClick() }
        repeat(50) { if (!screen.isFinishing) AppStart.passTime(100) }
        AppStart.passTime(1000) // the placement list is written in the background
        assertEquals(listOf(picture, picture), MediaDataRepository.getAllDoodle().map { File(it.path) })
    }

    /** The sticker picker opened from a draft's editor, once the list's tabs are there. */
    private fun openPicker(): Triple<EditStickerActivity, EditStickerFragment, MyStickerDialogFragment> {
        AppStart.freshProcess() // no project of the other test, whose stickers' files the material rule has deleted
        runBlocking { SharedPreferencesUtil.setSelectStickerTypeSuspend(2) } // the tab picked last, as on a first start
        val (screen, page, dialog) = EditorSteps.openStickerPicker()
        // Tabs: history, device pictures, then one a group of the list (hearts, sparkle, Stars); then the picker turns
        // to the tab picked last (a tab picked before that would be turned away from).
        repeat(50) { if (dialog.tabLayout.tabCount < 5 || dialog.tabLayout.selectedTabPosition != 2) AppStart.passTime(100) }
        assertEquals(2, dialog.tabLayout.selectedTabPosition)
        return Triple(screen, page, dialog)
    }

    /** A tab selected, its page once the pager has scrolled to it. */
    private fun tabPage(dialog: MyStickerDialogFragment, tab: Int): RecyclerView.ViewHolder {
        AppStart.onMain { dialog.tabLayout.getTabAt(tab)!!.select() }
        fun page() = AppStart.onMain { (dialog.requireView().findViewById<ViewPager2>(R.id.sticker_pager).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tab) }
        repeat(50) { if (page() == null) AppStart.passTime(100) }
        AppStart.passTime(1000)
        return page()!!
    }

    /** The picker's history tab (the picker opened again if a pick closed it): a tap on its first sticker adds a second one. */
    private fun addFromHistory(page: EditStickerFragment, dialog: MyStickerDialogFragment) {
        if (!dialog.isAdded) AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(1000)
        val history = tabPage(dialog, 0).itemView as RecyclerView
        repeat(50) { if (AppStart.onMain { history.findViewHolderForAdapterPosition(0) } == null) AppStart.passTime(100) }
        AppStart.onMain { history.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        repeat(50) { if (page.binding.stickerView.stickers.size < 2) AppStart.passTime(100) }
    }
}
