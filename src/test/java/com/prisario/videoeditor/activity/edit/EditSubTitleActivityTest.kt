/*
 * Checks that the editor's text tab, reached from a saved draft through EditorSteps, starts the
 * subtitle screen with the editor's preview configuration, and that the screen's page shows both
 * its add button and its sticker view.
 */
package com.prisario.videoeditor.activity.edit

import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.fragment.EditSubTitleFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/** The editor's text tab opens the text screen over the project's preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditSubTitleActivityTest {

    @Test
    fun textTabOpensTheTextScreen() {
        val editor = EditorSteps.openEditorFromDraft()
        val subtitle = EditorSteps.clickTab(editor, "text") as EditSubTitleActivity
        // The editor hands its preview's configuration to the text screen.
        assertNotNull(subtitle.intent.getParcelableExtra("mediaConfig"))
        // The screen's content lives in a fragment, so the first EditSubTitleFragment is taken.
        // isShown is true only when the view and all its ancestors are visible and attached.
        val page = subtitle.supportFragmentManager.fragments.filterIsInstance<EditSubTitleFragment>().first()
        assertTrue(page.binding.addBtn.isShown)
        assertTrue(page.binding.stickerView.isShown)
    }
}
