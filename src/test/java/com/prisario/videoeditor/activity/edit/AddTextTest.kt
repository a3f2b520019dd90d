/*
 * Drives the editor's text tab. A draft is opened through EditorSteps, the text screen is reached
 * by its tab, and texts are added through the subtitle style panel. The first test installs a font
 * on disk as if it had been downloaded. It then checks that the text, font, colour and a 1 s to 3
 * s range reach both the repository and the shared-preference list. The second test checks that a
 * text confirmed while empty is dropped and that the next text is still added.
 */
package com.prisario.videoeditor.activity.edit

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.TextStickerItemInfo
import com.prisario.videoeditor.fragment.EditSubTitleFragment
import com.prisario.videoeditor.fragment.SetTimeBottomSheet
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import download.DownloadRoot
import loader.FontLoader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R

/** Text tab: a text typed, given a font and a colour, shown from 1 s to 3 s, saved into the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AddTextTest {

    /** A font downloaded earlier: its folder holds the font file, the local font list names it. */
    private fun downloadedFont() {
        // The font's folder under DownloadRoot.root holds the font file, which is named font.
        val dir = File(DownloadRoot.root, "font/arvo").apply { mkdirs() }
        // Copies the bundled Arvo Bold test resource; the !! fails the test if that resource is
        // absent.
        javaClass.classLoader!!.getResourceAsStream("fonts/Arvo-Bold.ttf")!!.use { i -> File(dir, "font").outputStream().use { i.copyTo(it) } }
        File(DownloadRoot.configDir).mkdirs()
        // The local list points unzipPath at the folder just written; the saved font id checked at
        // the end is arvo.
        File(DownloadRoot.configDir, FontLoader.FILE_NAME).writeText(
            "[{\"fontPath\":\"data/font/arvo\",\"downloadPath\":\"font/arvo.zip\",\"unzipPath\":\"${dir.path}\",\"language\":\"en\"}]")
        // Called after the files are written, so the list is read with the new font in it.
        FontLoader.loadFonts(true, null)
    }

    @Test
    fun textWithFontAndColourFromOneToThreeSeconds() {
        val editor = EditorSteps.openEditorFromDraft()
        // Installed before the text screen opens.
        downloadedFont()
        val screen = EditorSteps.clickTab(editor, "text") as EditSubTitleActivity
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditSubTitleFragment>().first()
        // Cleared so that the later single() sees only this text.
        MediaDataRepository.getAllDoodle().clear()
        AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(500)
        val panel = page.binding.llSubtitleStyle
        AppStart.onMain { panel.findViewById<EditText>(R.id.et_text).setText("Hello") }
        // The current text sticker is kept so its font and colour can be read as the panel changes
        // them.
        val sticker = page.binding.stickerView.currentTextSticker!!
        val firstFont = sticker.fontEntity
        AppStart.onMain { panel.findViewById<View>(R.id.font_btn).performClick() }
        AppStart.passTime(500)
        // Child 1 of the font list must give a font other than the first one.
        AppStart.onMain { panel.findViewById<RecyclerView>(R.id.rv_text_font).getChildAt(1).performClick() }
        AppStart.onMain { panel.findViewById<View>(R.id.color_btn).performClick() }
        AppStart.passTime(500)
        // Child 2 of the colour list.
        AppStart.onMain { panel.findViewById<RecyclerView>(R.id.color_recyclerView).getChildAt(2).performClick() }
        AppStart.passTime(200)
        assertNotEquals(firstFont, sticker.fontEntity)
        // The colour chosen here is compared with the one stored.
        val colour = sticker.textColorEntity!!.getColor0()
        AppStart.onMain { panel.findViewById<View>(R.id.ok_btn).performClick() }
        AppStart.passTime(200)
        // The time sheet: start 00:01.0, end 00:03.0.
        AppStart.onMain { page.binding.timeLineSubtitle.performClick() }
        AppStart.passTime(500)
        // The time sheet is found by its tag in the page's child fragment manager.
        val sheet = page.childFragmentManager.findFragmentByTag("setTime") as SetTimeBottomSheet
        AppStart.onMain {
            // All six fields and the confirm are set in one main-thread block.
            listOf(sheet.binding.j to "00", sheet.binding.n to "01", sheet.binding.g to "0",
                sheet.binding.c to "00", sheet.binding.d to "03", sheet.binding.b to "0").forEach { it.first.setText(it.second) }
            sheet.binding.p.performClick()
        }
        AppStart.onMain { page.binding.saveBtn.performClick() }
        // Two seconds are allowed for the save before the screen is checked.
        AppStart.passTime(2000)
        assertTrue(screen.isFinishing)
        val text = MediaDataRepository.getAllDoodle().single { it.waterMarkType == WaterMarkType.CHARACTER }
        // Times are stored in ms, so 1 s and 3 s are 1000 and 3000.
        assertEquals(1000, text.durationInterval.startDuration)
        assertEquals(3000, text.durationInterval.endDuration)
        // Texts are kept under a key suffixed by the project id.
        val saved = SharedPreferencesUtil.getList("save_local_text_doodle" + MediaDataRepository.projectID, TextStickerItemInfo::class.java)!!.single()
        assertEquals("Hello", saved.getText())
        assertEquals(colour, saved.getTextColor())
        assertEquals("arvo", saved.getFontId())
    }

    /** A text left empty and confirmed is dropped with its time range; the next text is added as usual. */
    @Test
    fun emptyTextDroppedThenATextAdded() {
        val screen = EditorSteps.clickTab(EditorSteps.openEditorFromDraft(), "text") as EditSubTitleActivity
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditSubTitleFragment>().first()
        MediaDataRepository.getAllDoodle().clear()
        // The draft may hold texts of earlier runs.
        val before = page.binding.stickerView.stickers.size
        // First an empty text, then Hello; each is added and confirmed.
        for (text in listOf("", "Hello")) {
            AppStart.onMain { page.binding.addBtn.performClick() }
            AppStart.passTime(500)
            AppStart.onMain { page.binding.llSubtitleStyle.findViewById<EditText>(R.id.et_text).setText(text) }
            AppStart.onMain { page.binding.llSubtitleStyle.findViewById<View>(R.id.ok_btn).performClick() }
            AppStart.passTime(200)
        }
        // Only one sticker more: the empty one was dropped.
        assertEquals(before + 1, page.binding.stickerView.stickers.size)
        AppStart.onMain { page.binding.saveBtn.performClick() }
        AppStart.passTime(2000)
        val saved = SharedPreferencesUtil.getList("save_local_text_doodle" + MediaDataRepository.projectID, TextStickerItemInfo::class.java)!!
        // The stored list grows by one, with Hello last.
        assertEquals(listOf(before + 1, "Hello"), listOf(saved.size, saved.last().getText()))
    }
}
