/*
 * Runs the transition screen on a fresh app process whose first config sync comes from the
 * MaterialServerRule, with three photos in the project. The test first dismisses the guide, then
 * picks a transition for clip 1 from the list. It copies that transition to every clip through the
 * settings dialog and saves on back. All checks read the transition filters in
 * MediaDataRepository's operating list.
 */
package com.prisario.videoeditor.activity.edit

import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.MaterialServerRule
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import app.material.TransitionSeriesRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The transition screen on the transition list of the app's first config read (from the material server stand-in). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditTransitionActivityTest {
    @get:Rule
    val material = MaterialServerRule()

    @Test
    fun setsOneClipsTransitionAndAppliesItToAll() {
        // A new process and a new start make the registry load the config now, rather than reuse
        // what an earlier test loaded.
        AppStart.freshProcess()
        AppStart.startApp()
        // Polls up to 100 times, passing 100 ms of app time per try, until the registry holds at
        // least two series. Once it does, the remaining tries pass no time.
        repeat(100) { if (TransitionSeriesRegistry.getSeriesList().size < 2) AppStart.passTime(100) }
        AppStart.onMain {
            repeat(3) { i ->
                val f = File(AppStart.app.cacheDir, "t$i.png")
                // Each 40x30 PNG gets a different fill, offset by i, so the three clips have
                // distinct pixels.
                FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF1E88E5.toInt() + i * 0x3000) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
                MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(f.path, MediaType.PHOTO.id))
            }
        }
        val screen = AppStart.open(Intent(AppStart.app, EditTransitionActivity::class.java)
            .putExtra("edit_index", 1).putExtra("mediaConfig", MediaConfig.Builder().build())) as EditTransitionActivity
        // The assertions below read the transitions through this list as the screen changes them.
        val items = MediaDataRepository.getDataOperate()!!
        // the first-run guide lies over the screen: a tap closes it
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        AppStart.onMain {
            // The guide is the content view's last child. A down and an up at (10,10) dismiss it,
            // leaving only the screen's layout, as the next check shows.
            val guide = content.getChildAt(content.childCount - 1)
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        }
        assertEquals(1, content.childCount)
        // the list: "more", the config's downloadable heart_wipe, then its built-in fade
        AppStart.onMain { screen.binding.transitionRecycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick() }
        AppStart.passTime(500)
        assertEquals(TransitionType.FADE_IN, items[1].transitionFilter.transitionType)
        // Only clip 1 changes at this point: clip 2 has no filter or one of another type.
        assertTrue(items[2].transitionFilter == null || items[2].transitionFilter.transitionType != TransitionType.FADE_IN)
        AppStart.onMain { AppStart.show(screen) }

        AppStart.onMain { screen.binding.setting.performClick() }
        // rl_two in the settings dialog copies clip 1's transition to the others. The checks after
        // it show this: clip 2 gets the same type and the same pagDuration.
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_two).performClick() }
        assertEquals(TransitionType.FADE_IN, items[2].transitionFilter.transitionType)
        assertEquals(items[1].pagDuration, items[2].pagDuration)

        // back asks to save; Save keeps the transitions in the project
        AppStart.onMain { screen.onBackPressed() }
        // The ok button of the save prompt keeps the changes and lets the screen finish.
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick() }
        assertTrue(screen.isFinishing)
        // After the screen closes, clips 1 and 2 both keep fade-in in the repository. Clip 0's
        // transition is left unchecked.
        assertEquals(listOf(TransitionType.FADE_IN, TransitionType.FADE_IN), MediaDataRepository.getDataOperate()!!.drop(1).map { it.transitionFilter.transitionType })
    }
}
