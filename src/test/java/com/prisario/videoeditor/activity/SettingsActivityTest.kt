/*
 * Checks the settings screen reached from the home's setting button. It covers the English toggle,
 * cache clearing, the rows that start other screens and the choice of save folder. Every test
 * begins with the companion's settings(), which starts the app, clicks the home button and opens
 * the intent it produces. The RecordedRecreate shadow takes the place of Activity.recreate, so the
 * test can replay the toggle's relaunch by hand. The save-folder test then goes through the
 * compress tool via VideoTools to see where the export lands.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import com.prisario.privacy.PrivacyPolicyActivity
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.base.MyApplication
import com.prisario.videoeditor.entity.BitmapStickerItemInfo
import com.prisario.videoeditor.entity.Project
import com.prisario.videoeditor.utils.ForceEnglishPreferenceProxy
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import photo.video.maker.music.slideshow.R
import java.io.File

/** The home's setting button opens the settings screen, whose rows do their jobs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SettingsActivityTest {

    /**
     * The fr qualifier starts the screen in French, so the switch to English shows up in the
     * configuration.
     */
    @Test
    @Config(qualifiers = "fr", shadows = [RecordedRecreate::class])
    fun englishToggleRecreatesInEnglishAndReturnsOk() {
        val settings = settings()
        assertEquals("fr", settings.resources.configuration.locales[0].language)
        AppStart.onMain { settings.binding.englishLayout.performClick() }
        AppStart.passTime(500)
        // The toggle stores the choice in the static ForceEnglishPreferenceProxy, which the
        // recreated screen reads.
        assertTrue(ForceEnglishPreferenceProxy.isUseEnglish())
        // Android relaunches the screen asked to recreate with its saved state; here the test opens it anew so.
        assertTrue(RecordedRecreate.asked === settings)
        // The state saved through the current controller is passed to setup(), as Android would
        // pass it on a relaunch.
        val state = Bundle().also { b -> AppStart.onMain { AppStart.controller.saveInstanceState(b) } }
        val recreated = AppStart.onMain { Robolectric.buildActivity(SettingsActivity::class.java, settings.intent).setup(state).get() }
        AppStart.passTime(500)
        // The new instance is in English because of the stored preference, even though the
        // qualifier still says fr.
        assertEquals("en", recreated.resources.configuration.locales[0].language)
        assertTrue(recreated.binding.englishIcon.isSelected)
        AppStart.onMain { recreated.finish() }
        // Finishing after the language change leaves RESULT_OK as the screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).resultCode)
        // The preference is static and outlives the test, so resetting it keeps later tests out of
        // English.
        ForceEnglishPreferenceProxy.useEnglish = false
    }

    @Test
    fun clearCacheRemovesUnreferencedDoodleOnly() {
        val settings = settings()
        // The doodle files sit in DCIM under external storage.
        val dcim = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
        val kept = File(dcim, "doodle_kept.png").apply { writeText("x") }
        val unused = File(dcim, "doodle_unused.png").apply { writeText("x") }
        // Project p1 exists in the database. Its doodle list is stored under
        // save_local_bitmap_doodle plus the id, which makes kept referenced and leaves unused
        // unreferenced.
        MyApplication.instance.daoSession.projectDao.insert(Project().apply { projectId = "p1" })
        SharedPreferencesUtil.setDataList("save_local_bitmap_doodle" + "p1", listOf(BitmapStickerItemInfo(0, 1000).apply { path = kept.absolutePath }))
        // Sleeps in real time, up to 50 × 100 ms, until the stored list reads back non-empty, so
        // the clear sees the reference.
        repeat(50) { if (SharedPreferencesUtil.getList("save_local_bitmap_doodle" + "p1", BitmapStickerItemInfo::class.java).isEmpty()) Thread.sleep(100) }

        AppStart.onMain { settings.binding.clearLayout.performClick() }
        // The clear asks for confirmation in a dialog, and yes starts it.
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick() }
        // The files are removed in the background. Each round passes 100 ms until the file is gone
        // or 50 rounds have run.
        repeat(50) { if (unused.exists()) AppStart.passTime(100) }
        assertFalse(unused.exists())
        assertTrue(kept.exists())
        // the screen's toast comes on the main thread after the files; the test waits for it before it ends
        repeat(50) { if (ShadowToast.getTextOfLatestToast() == null) AppStart.passTime(100) }
    }

    @Test
    fun rowsOpenTheirScreens() {
        val settings = settings()
        val app = shadowOf(AppStart.app)
        // Each click passes 200 ms and then takes the next started intent from the app's shadow,
        // which also removes it from the queue.
        fun click(view: View): Intent {
            AppStart.onMain { view.performClick() }
            AppStart.passTime(200)
            return app.nextStartedActivity
        }
        val b = settings.binding
        assertEquals(PrivacyPolicyActivity::class.java.name, click(b.privacyLayout).component!!.className)
        // The share row starts a chooser, and the send intent it wraps is carried in EXTRA_INTENT.
        val share = click(b.shareLayout).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text carries the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=photo.video.maker.music.slideshow"))
        // The save-path row starts the system folder picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, click(b.savePathLayout).action)
        assertEquals(ActivityFeedback::class.java.name, click(b.feedbackLayout).component!!.className)
        assertEquals(SubscriptionManagerActivity::class.java.name, click(b.billingLayout).component!!.className)
        assertEquals(RemoveAdsActivity::class.java.name, click(b.removeAdLayout).component!!.className)
    }

    @Test
    fun chosenSaveFolderTakesTheNextExport() {
        // makeVideo comes first because it resets the media folder, the media list and the tables
        // that the screens read.
        val video = VideoTools.makeVideo(3)
        val settings = settings()
        val folder = File(Environment.getExternalStorageDirectory(), "Movies/Mine").apply { mkdirs() }
        AppStart.onMain { settings.binding.savePathLayout.performClick() }
        val pick = shadowOf(AppStart.app).nextStartedActivity
        // The system picker answers with the tree of the folder chosen.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Movies/Mine")
        AppStart.onMain { shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, Intent().setData(tree)) }
        AppStart.onMain { AppStart.show(settings) }
        // The row shows the chosen folder as a file path, not as the tree URI.
        assertEquals(folder.path, settings.binding.savePathValue.text.toString())

        // The second tile in the first tools row opens the picker whose next screen is the
        // compress tool.
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click2 }, video) as CompressActivity
        AppStart.onMain { tool.binding.exportText.performClick() }
        val saved = File(VideoTools.awaitResult()!!.getStringExtra("murge_path")!!)
        // The export lands directly in the chosen folder.
        assertEquals(folder, saved.parentFile)
        // The compressed output keeps the clip's 3000 ms length, within 80 ms.
        assertEquals(3000.0, VideoTools.probe(saved).first.toDouble(), 80.0)
    }

    /** Records the screen that asks to be recreated instead of running Robolectric's pause and relaunch. */
    @Implements(Activity::class)
    class RecordedRecreate : ShadowActivity() {
        @Implementation
        override fun recreate() {
            // realActivity is the activity this shadow belongs to, and the test compares it by
            // identity.
            asked = realActivity
        }

        companion object {
            /**
             * It lives in the companion so the test can read it without holding the shadow
             * instance.
             */
            var asked: Activity? = null
        }
    }

    companion object {
        /** Starts the app, clicks the home's setting button and opens the screen it starts. */
        fun settings(): SettingsActivity {
            val home = AppStart.startApp() as MainActivity
            AppStart.onMain { home.binding.ivSetting.performClick() }
            val intent = AppStart.waitForNextActivity()!!
            // Fails early if the setting button starts any other screen.
            assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
            return AppStart.open(intent) as SettingsActivity
        }

        /** Clicks [view] on a settings screen reached from the home and opens the screen it starts. */
        fun openFromSettings(view: (SettingsActivity) -> View): Activity {
            val settings = settings()
            // The click runs on the main thread, and the intent it starts is then opened as a
            // screen.
            AppStart.onMain { view(settings).performClick() }
            return AppStart.open(AppStart.waitForNextActivity()!!)
        }
    }
}
