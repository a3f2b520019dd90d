/*
 * Lays out a 500 x 500 crop view over a 1000 x 500 bitmap and checks the crop rectangle, in bitmap
 * pixels, for free, fixed-ratio and explicitly sized crops, including a window pushed back inside
 * the bitmap. Each ratio is fitted to the bitmap's limiting side and centred, and a set size is
 * centred on the current window and then clamped.
 */
package com.prisario.videoeditor.view.crop

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The crop window of the photo and video crop screens (CropPhotoActivity, CropVideoActivity), in bitmap pixels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class CropImageViewTest {

    /**
     * The view is measured and laid out before use, so the crop window is computed against a real
     * size.
     */
    private fun cropView(bitmapWidth: Int, bitmapHeight: Int): CropImageView {
        val view = CropImageView(RuntimeEnvironment.getApplication())
        view.setImageBitmap(Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888))
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 500, 500)
        return view
    }

    @Test
    fun fixedRatioGivesTheLargestCentredRectangleOfThatRatio() {
        val view = cropView(1000, 500)
        assertEquals(Rect(0, 0, 1000, 500), view.cropRect) // free: the whole bitmap

        view.setFixedAspectRatio(true)
        view.setAspectRatio(1, 1)
        // For 1:1 the 500 px height limits the size, giving a 500 px square centred at x = 500:
        // left (1000 - 500) / 2 = 250.
        assertEquals(Rect(250, 0, 750, 500), view.cropRect)

        view.setAspectRatio(16, 9)
        // The width is centred in the 1000 px bitmap; the height stays 500.
        assertEquals(Rect(56, 0, 944, 500), view.cropRect) // 500 * 16 / 9 = 889 wide, centred
        assertEquals(android.util.Pair(16, 9), view.aspectRatio)

        // For 4:5 the width is 500 * 4 / 5 = 400, centred at x = 500, which gives left 300 and
        // right 700.
        view.setAspectRatio(4, 5)
        val r = view.cropRect
        assertEquals(500, r.height())
        assertEquals(400, r.width())
        assertEquals(500, r.centerX())
    }

    @Test
    fun cropSizeIsCentredOnTheWindowAndKeptInsideTheBitmap() {
        val view = cropView(1000, 500)
        var reported: Pair<Int, Int>? = null
        view.setOnCropWindowSizeChangeListener { w, h -> reported = w to h }
        // Centred on the bitmap centre (500, 250): x runs 300 to 700, y runs 150 to 350; the
        // listener gets the new size.
        view.setCropSize(400, 200)
        assertEquals(Rect(300, 150, 700, 350), view.cropRect)
        assertEquals(400 to 200, reported)

        view.setCropRect(Rect(900, 400, 1000, 500))
        view.setCropSize(300, 300) // centred on (950, 450) would leave the bitmap: pushed back in
        // Centred on (950, 450), a 300 px square would span x 800 to 1100 and y 300 to 600.
        // Clamping to 1000 and 500 shifts it to x 700 to 1000 and y 200 to 500.
        assertEquals(Rect(700, 200, 1000, 500), view.cropRect)

        // The cropped bitmap has the rectangle's size.
        val cropped = CropImageView.crop(view.originalBitmap, view.cropRect)
        assertEquals(300, cropped.width)
        assertEquals(300, cropped.height)
    }
}
