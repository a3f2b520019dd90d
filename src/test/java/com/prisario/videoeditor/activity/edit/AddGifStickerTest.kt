package com.prisario.videoeditor.activity.edit

import android.content.Intent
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

/** Sticker tab, GIF group of the online list (sticker_v1.json): downloaded from the server, a GIF of it added to the video and kept in the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AddGifStickerTest {
    @get:Rule
    val material = MaterialServerRule()

    @Test
    fun downloadedGifAddedToTheVideo() {
        val screen = EditorSteps.clickTab(EditorSteps.openEditorFromDraft(), "sticker") as EditStickerActivity
        MediaDataRepository.getAllDoodle().clear()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditStickerFragment>().first()
        AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(1000)
        val dialog = page.childFragmentManager.findFragmentByTag("sticker") as MyStickerDialogFragment
        // Tabs: history, device pictures, then one a group of the list (hearts, sparkle, Stars).
        repeat(50) { if (dialog.tabLayout.tabCount < 5) AppStart.passTime(100) }
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.sticker_pager)
        // Stars, a picture group (no path): its page lists its pictures; its tab's picture is fetched from the server.
        AppStart.onMain { dialog.tabLayout.getTabAt(4)!!.select() }
        AppStart.passTime(1000)
        val stars = AppStart.onMain { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(4) as MyStickerDialogFragment.StickerTypeAdapter.PhotoLibStickerHolder }
        assertEquals(1, stars.adapter.itemCount)
        assertTrue(File(DownloadRoot.localCacheDir + "sticker/stars_preview.png".hashCode()).isFile)
        AppStart.onMain { dialog.tabLayout.getTabAt(3)!!.select() }
        AppStart.passTime(1000)
        fun list() = AppStart.onMain {
            ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3) as MyStickerDialogFragment.StickerTypeAdapter.PagStickerHolder).itemView as RecyclerView
        }
        // Not downloaded yet: a tap on the page downloads the group.
        AppStart.onMain { list().performClick() }
        val gif = File(System.getProperty(DownloadRoot.DIR_PROPERTY), "cache/gif/sparkle/star.gif") // under the material.dir setting
        repeat(100) { if (!gif.exists() || list().adapter!!.itemCount != 1 || list().findViewHolderForAdapterPosition(0) == null) AppStart.passTime(100) }
        assertTrue(gif.exists())
        AppStart.onMain { list().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        repeat(50) { if (page.binding.stickerView.stickers.isEmpty()) AppStart.passTime(100) }
        assertTrue((page.binding.stickerView.stickers.single() as DrawableSticker).isGif())
        // The GIF is now in the picker's history tab; a tap there adds it again.
        if (!dialog.isAdded) AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(1000)
        AppStart.onMain { dialog.tabLayout.getTabAt(0)!!.select() }
        AppStart.passTime(1000)
        val history = AppStart.onMain { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView }
        repeat(50) { if (AppStart.onMain { history.findViewHolderForAdapterPosition(0) } == null) AppStart.passTime(100) }
        AppStart.onMain { history.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        repeat(50) { if (page.binding.stickerView.stickers.size < 2) AppStart.passTime(100) }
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
}
