/*
 * ImageView in matrix mode where a single Matrix holds every transform. Pinch gestures change its
 * scale around the focus point, kept within minScale..maxScale. Drags translate it. After each
 * change the matrix is set again as the image matrix. Callers copy the matrix out to save it and
 * copy one in to restore it. saveCropBitmap draws the drawable through the same matrix into a
 * view-sized bitmap, optionally rotates it, writes a JPEG and hands the path to a callback.
 */
package com.prisario.videoeditor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import config.AppConfig
import java.io.File
import java.io.FileOutputStream

/**
 * The clip editor's photo: pinch to zoom (between the minimum and maximum scale) and drag to move.
 * The display matrix is what the editor saves and restores, and saveCropBitmap writes what the view
 * shows.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val displayMatrix = Matrix()
    private var minScale = 1f
    private var maxScale = 3f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The new scale is clamped and then turned into a relative factor. For example, at
            // scale 2.8 with a pinch factor of 1.2, the target 3.36 is clamped to 3, so the factor
            // is 3 / 2.8 ≈ 1.071.
            val target = (scale * detector.scaleFactor).coerceIn(minScale, maxScale)
            val factor = target / scale
            displayMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = displayMatrix
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Scroll distances are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            displayMatrix.postTranslate(-distanceX, -distanceY)
            imageMatrix = displayMatrix
            return true
        }
    })

    init {
        // The MATRIX scale type is what makes the view use imageMatrix, not its own fitting.
        scaleType = ScaleType.MATRIX
    }

    val scale: Float
        get() = FloatArray(9).also { displayMatrix.getValues(it) }[Matrix.MSCALE_X]

    /** The drawable's bounds as shown, or null without a drawable. */
    val displayRect: RectF?
        get() {
            val d = drawable ?: return null
            val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            displayMatrix.mapRect(rect)
            return rect
        }

    /**
     * The matrix is copied into the caller's object, so later gestures do not change the saved
     * copy.
     */
    fun getDisplayMatrix(matrix: Matrix) {
        matrix.set(displayMatrix)
    }

    fun setDisplayMatrix(matrix: Matrix) {
        displayMatrix.set(matrix)
        imageMatrix = displayMatrix
    }

    /**
     * New limits apply only to later pinches. The current scale is not clamped again.
     */
    fun setMinimumScale(scale: Float) {
        minScale = scale
    }

    fun setMaximumScale(scale: Float) {
        maxScale = scale
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // A new bitmap keeps the current transform, not a fresh fit.
        imageMatrix = displayMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Always returns true so the view keeps receiving the whole gesture. Both detectors see
        // every event, so pinch and drag can act together.
        return true
    }

    /** Writes what the view shows, turned by [angle] degrees, to a JPEG under the crop folder. */
    fun saveCropBitmap(angle: Int, callback: (String) -> Unit) {
        // The output has the view's size, at least 1×1 so a view that has not been laid out does
        // not make creation fail. Parts of the image moved outside the view are lost.
        val shown = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shown)
        canvas.concat(displayMatrix)
        drawable?.draw(canvas)
        // Multiples of 360 skip rotation. Any other angle gives a new bitmap sized to the rotated
        // bounds, with filtering.
        val rotated = if (angle % 360 == 0) shown
        else Bitmap.createBitmap(shown, 0, 0, shown.width, shown.height, Matrix().apply { postRotate(angle.toFloat()) }, true)
        val dir = File(AppConfig.get().cropDirectory).apply { mkdirs() }
        val file = File(dir, "crop_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { rotated.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        callback(file.absolutePath)
    }
}
