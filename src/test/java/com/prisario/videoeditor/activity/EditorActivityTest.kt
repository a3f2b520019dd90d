package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.mediasdk.module.entity.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import android.view.View
import android.widget.TextView
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.mediasdk.module.entity.RatioType
import photo.video.maker.music.slideshow.R
import java.io.FileOutputStream

/** The editor opened on a project of a few photos, as the picker opens it; each tool changes the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditorActivityTest {

    /** Home -> create tile -> picker; the picked photos go into the repository and the editor opens as the picker opens it. */
    private fun editor(clips: Int = 3): EditorActivity {
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.create.performClick() }
        AppStart.passTime(200)
        assertEquals(SelectClipActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
        repeat(clips) { i ->
            val photo = File(AppStart.app.cacheDir, "clip$i.png")
            FileOutputStream(photo).use { Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id)) }
        }
        return AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
    }

    private fun tab(editor: EditorActivity, title: String): BaseFragment {
        val index = (0 until editor.binding.functionTabs.tabCount).first {
            editor.binding.functionTabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text ==
                editor.getString(editor.resources.getIdentifier(title, "string", editor.packageName))
        }
        AppStart.onMain { editor.binding.functionTabs.getTabAt(index)!!.view.performClick() }
        AppStart.passTime(500)
        return editor.pagerAdapter!!.fragmentMap[title]!!
    }


    @Test
    fun clipPanelSetsTheDuration() {
        val editor = editor()
        val clips = tab(editor, "clip_edit") as EditPhotoFragment
        val tabs = clips.getBinding().editTabs
        val durationTab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.id == R.id.duration }
        AppStart.onMain { durationTab.view.performClick() }
        AppStart.passTime(500)
        val dialog = editor.supportFragmentManager.fragments.first { it is EditPhotoFragment.ImageDurationPop } as EditPhotoFragment.ImageDurationPop
        AppStart.onMain {
            clips.setDuration(5f)
            dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
        }
        AppStart.passTime(500)
        assertEquals(5000L, MediaDataRepository.getDataOperate()!![0].duration)
    }

    @Test
    fun previewOpensFullScreen() {
        val editor = editor()
        AppStart.onMain { editor.binding.previewScreen.performClick() }
        val next = shadowOf(AppStart.app).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, next.component!!.className)
        assertNotNull(next.getParcelableExtra<android.os.Parcelable>("media_config"))
        val full = AppStart.open(next) as FullScreenActivity
        assertTrue(full.binding.root.isShown)
    }

}
