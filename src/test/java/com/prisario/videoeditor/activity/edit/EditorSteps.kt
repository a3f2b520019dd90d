/*
 * Holds shared steps that walk the UI the way a user would to reach the editor's overlay screens.
 * openEditorFromDraft saves a one-photo project as a draft and reopens it from the home screen.
 * clickTab finds an editor tab by its displayed title and opens the screen its button starts.
 * openStickerPicker chains both steps and then opens the sticker picker. Every started activity is
 * captured with AppStart.waitForNextActivity and opened by hand, because Robolectric only records
 * starts.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.fragment.EditStickerFragment
import com.prisario.videoeditor.fragment.MyStickerDialogFragment
import com.prisario.videoeditor.fragment.editorviewpager.SingleButtonFragment
import org.junit.Assert.assertEquals
import android.widget.TextView
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The user's way to the editor's overlay screens: a saved draft clicked on the home, then a tab of the editor. */
object EditorSteps {
    fun openEditorFromDraft(): EditorActivity {
        AppStart.startApp()
        val photo = File(AppStart.app.cacheDir, "draft.png")
        // A blank 40x30 PNG is enough for a photo clip.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
        // Writes the project out as a draft so the home screen has one to show.
        MediaDataRepository.forceSave2Local()
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        // The first draft tile's icon reopens the saved project.
        AppStart.onMain { home.binding.ivDrafts1Icon.performClick() }
        val next = AppStart.waitForNextActivity()!!
        // Fails at once if the draft click started anything other than the editor.
        assertEquals(EditorActivity::class.java.name, next.component!!.className)
        return AppStart.open(next) as EditorActivity
    }

    /** Selects the editor's tab titled by the string [key], clicks its button and opens the screen it starts. */
    fun clickTab(editor: EditorActivity, key: String): Activity {
        // key is a string resource name such as "text" or "sticker". Tabs are matched on their
        // displayed text, so the match follows the current locale.
        val title = editor.getString(editor.resources.getIdentifier(key, "string", editor.packageName))
        val tabs = editor.binding.functionTabs
        // first throws NoSuchElementException when no tab shows that title. Tabs without a custom
        // view are skipped by the safe calls.
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView?.findViewById<TextView>(R.id.tab_text)?.text == title }
        AppStart.onMain { tabs.getTabAt(index)!!.select() }
        AppStart.passTime(500)
        // The pager can hold several SingleButtonFragment pages; only the resumed one belongs to
        // the selected tab.
        val page = editor.supportFragmentManager.fragments.filterIsInstance<SingleButtonFragment>().first { it.isResumed }
        AppStart.onMain { page.binding.actionButton.performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!)
    }

    /** A draft's editor, its sticker tab and the add button (the project's stickers cleared): the sticker screen, its page and the picker. */
    fun openStickerPicker(): Triple<EditStickerActivity, EditStickerFragment, MyStickerDialogFragment> {
        val screen = clickTab(openEditorFromDraft(), "sticker") as EditStickerActivity
        // Emptied after the sticker screen opens, so the picker starts with no project stickers.
        MediaDataRepository.getAllDoodle().clear()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditStickerFragment>().first()
        AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(1000)
        // The picker is a child fragment of the page, found by its tag. The cast fails if it has
        // not appeared within the second passed above.
        return Triple(screen, page, page.childFragmentManager.findFragmentByTag("sticker") as MyStickerDialogFragment)
    }
}
