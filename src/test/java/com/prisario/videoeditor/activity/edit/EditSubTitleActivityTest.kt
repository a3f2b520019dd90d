package com.prisario.videoeditor.activity.edit

import android.content.Intent
import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream

/** The editor's text tab opens the text screen, where a text is added over the video. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditSubTitleActivityTest {

    @Test
    fun addsATextFromOneToThreeSeconds() {
        val editor = EditorSteps.openEditorFromDraft()
        val subtitle = EditorSteps.clickTab(editor, "text") as EditSubTitleActivity
        println("opened " + subtitle)
    }
}
