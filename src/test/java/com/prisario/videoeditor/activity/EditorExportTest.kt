package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.FileOutputStream

/** The editor's export button: the project's photos, for their durations, go to an MP4 through ffmpeg; then the success screen and My Studio's works. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditorExportTest {

    /** Home -> create -> the editor on two photos (2 s and 3 s); the export button; returns the success screen's intent. */
    private fun export(): Intent {
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain {
            MediaDataRepository.clearData()
            DaoSessionHolder.INSTANCE.daoSession.projectVideoDao.deleteAll()
        }
        // The device's free space, read before the export (Robolectric's StatFs reports none unless told).
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        AppStart.onMain { home.binding.create.performClick() }
        AppStart.passTime(200)
        listOf(2000L, 3000L).forEachIndexed { i, ms ->
            val photo = File(AppStart.app.cacheDir, "export$i.png")
            FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id).apply { duration = ms }) }
        }
        val editor = AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.passTime(1000) // past the click guard
        AppStart.onMain { editor.binding.rlExprot.performClick() }
        return VideoTools.awaitResult()!!
    }

    @Test
    fun exportWritesTheVideoAndSavesAWork() {
        val next = export()
        assertEquals(ExportSuccessActivity::class.java.name, next.component!!.className)
        val path = next.getStringExtra("murge_path")!!
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
        val (ms, width, height) = VideoTools.probe(File(path))
        assertEquals(5000.0, ms.toDouble(), 80.0)
        assertTrue(width > 0 && height > 0)
    }
}
