/*
 * Builds an outlined cover image for a timeline clip. The clip's segment bitmap is drawn 15 px in
 * from each edge of a canvas that is 30 px larger in each dimension, and the margin around it is
 * then painted white. The theme also reports six frames and loads one PAG file from the configured
 * resource directory.
 */
package app.pag.frames

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.prisario.mediasdk.module.entity.TimelineClip
import config.AppConfig
import org.libpag.PAGFile
import themes.BaseTransitionTheme

class PagOutlineCover : BaseTransitionTheme() {

    override fun getFrameCount(): Int = 6

    override fun loadFiles(): List<PAGFile> {
        return arrayOf(PAGFile.Load("${AppConfig.resourceDir}/916.pag")).asList()
    }

    override fun renderOutline(timelineClip: TimelineClip?): Bitmap? {
        // A null clip throws here because of the non-null assertion, and an empty clip gets no
        // cover.
        if (timelineClip!!.isEmpty) return null
        val bitmap = loadSegmentBitmap(timelineClip)!!
        // For example, a 200x100 source gives a 230x130 result with 4 bits per channel, and the
        // source sits at (15,15).
        val resultBitmap = Bitmap.createBitmap(
            bitmap.getWidth() + 30,
            bitmap.getHeight() + 30,
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        paint.setAntiAlias(true)
        canvas.drawARGB(0, 0, 0, 0)
        // -0x1 is 0xFFFFFFFF, which is opaque white.
        paint.setColor(-0x1)
        canvas.drawBitmap(bitmap, 15f, 15f, paint)
        // Fill the transparent 15 px border around the bitmap with the paint colour
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_ATOP))
        // DST_ATOP takes its output alpha from this opaque rectangle, so every pixel comes out
        // opaque.
        canvas.drawRect(
            0f,
            0f,
            resultBitmap.getWidth().toFloat(),
            (resultBitmap.getHeight()).toFloat(),
            paint
        )
        // The source is recycled once it has been copied, so its pixels cannot be used afterwards.
        bitmap.recycle()
        return resultBitmap
    }
}
