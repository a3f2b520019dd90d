package com.prisario.videoeditor.activity.edit

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The transition screen on a project of three photos, with the transition list the app's first config read gives (own JVM). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditTransitionActivityTest {
    private lateinit var local: File

    @Before
    fun setUp() {
        // the configs the config SDK would have fetched, in the app's download folder
        local = AppStart.app.getExternalFilesDir(null)!!
        File("src/test/resources/material/config").copyRecursively(File(local, "config"), true)
    }

    @After
    fun tearDown() {
        local.deleteRecursively()
    }

    @Test
    fun setsOneClipsTransitionThenAppliesItToAll() {
        AppStart.freshProcess()
        AppStart.startApp()
        AppStart.onMain {
            repeat(3) { i ->
                val photo = File(AppStart.app.cacheDir, "t$i.png")
                FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
            }
        }
        val screen = AppStart.open(Intent(AppStart.app, EditTransitionActivity::class.java).putExtra("edit_index", 1)) as EditTransitionActivity
        val items = MediaDataRepository.getDataOperate()!!
        AppStart.onMain { screen.binding.transitionRecycler.getChildAt(1).performClick() }
        val chosen = items[1].transitionFilter.transitionType
        assertTrue(chosen != TransitionType.NONE)
        AppStart.onMain { screen.binding.setting.performClick() }
        AppStart.passTime(300)
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_two).performClick() }
        assertEquals(listOf(chosen, chosen), items.drop(1).map { it.transitionFilter.transitionType })
        AppStart.onMain { AppStart.show(screen) }
        AppStart.onMain { shadowOf(screen).clickMenuItem(R.id.agree_save) }
        assertTrue(screen.isFinishing)
        assertEquals(chosen, MediaDataRepository.getDataOperate()!![2].transitionFilter.transitionType)
    }
}
