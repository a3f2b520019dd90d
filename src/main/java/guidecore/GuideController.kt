/*
 * Shows highlight pages one after another, each as a full-screen FrameLayout added to the
 * activity's content view. show records the label in the guide_labels preferences before the first
 * page appears, so an interrupted guide is not shown again. Moving on removes the current overlay
 * and adds a new one for the next page. The overlay's tag is built from the label, which lets
 * removeOverlay find an overlay that another controller added.
 */
package guidecore

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.prisario.videoeditor.view.guide.model.HighLight
import com.prisario.videoeditor.view.guide.model.HighLightHelper

/**
 * Shows a guide once per label: an overlay over the activity that dims the screen except the
 * highlighted views, with each highlight's guide view beside it. A tap on a highlight runs its
 * click listener; a tap elsewhere (when the page allows it) moves to the next page or dismisses.
 */
class GuideController(private val activity: Activity, private val label: String, private val pages: List<HighLightHelper>) {
    private var overlay: GuideLayout? = null
    private var pageIndex = 0

    private val preferences get() = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** True while this label's guide has not been shown yet. */
    fun canShow(): Boolean = !preferences.getBoolean(label, false)

    fun shouldShow(): Boolean = canShow()

    fun show() {
        // The overlay check stops a second call to show from stacking a second overlay. Because
        // the label is saved before anything is drawn, a guide cut short still counts as seen.
        if (!canShow() || pages.isEmpty() || activity.isFinishing || overlay != null) return
        preferences.edit().putBoolean(label, true).apply()
        pageIndex = 0
        showPage()
    }

    private fun showPage() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val layout = GuideLayout(activity, pages[pageIndex])
        layout.tag = TAG_PREFIX + label
        overlay = layout
        content.addView(layout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Guide views need the highlights' positions inside the overlay, which are known only
        // after layout, so they are added in a posted runnable.
        layout.post { layout.addGuideViews() }
    }

    private fun next() {
        removeOverlay()
        // With 3 pages the index goes 0, 1, 2; the third advance makes it 3, which shows nothing
        // and ends the guide.
        if (++pageIndex < pages.size) showPage()
    }

    fun dismiss() {
        removeOverlay()
        // Setting the index to the page count makes any later advance step past the end, so no
        // page comes back.
        pageIndex = pages.size
    }

    /** Removes this label's overlay, also when another controller of the same label showed it. */
    private fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<android.view.View>(TAG_PREFIX + label)?.let { content.removeView(it) }
    }

    @SuppressLint("ViewConstructor")
    private inner class GuideLayout(context: Context, private val page: HighLightHelper) : FrameLayout(context) {
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // A ViewGroup skips onDraw unless setWillNotDraw(false) is called, and without onDraw
            // no dim is drawn.
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            isClickable = true
        }

        fun addGuideViews() {
            for (highLight in page.highLights) {
                val guide = highLight.options?.relativeGuide ?: continue
                addView(guide.inflate(this, highLight.rectIn(this)))
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(page.backgroundColor)
            for (highLight in page.highLights) {
                val rect = highLight.rectIn(this)
                when (highLight.shape) {
                    // The radius is half the larger side, so the circle spans the rectangle's
                    // longer dimension: a 100 by 60 rectangle gets a radius of 50.
                    HighLight.Shape.CIRCLE -> canvas.drawCircle(rect.centerX(), rect.centerY(), maxOf(rect.width(), rect.height()) / 2, clearPaint)
                    HighLight.Shape.OVAL -> canvas.drawOval(rect, clearPaint)
                    HighLight.Shape.ROUND_RECTANGLE -> canvas.drawRoundRect(rect, 16f, 16f, clearPaint)
                    HighLight.Shape.RECTANGLE -> canvas.drawRect(rect, clearPaint)
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val hit = page.highLights.firstOrNull { it.rectIn(this).contains(event.x, event.y) }
                val listener = hit?.options?.onClickListener
                when {
                    // A tap on a highlight that has a listener runs only that listener and does
                    // not advance. Any other tap, including one on a highlight without a listener,
                    // advances when the page allows it.
                    listener != null -> listener.onClick(hit.view)
                    page.everywhereCancelable -> next()
                }
            }
            // Every touch is consumed, so nothing beneath the overlay reacts while it is shown.
            return true
        }
    }

    private companion object {
        const val PREFS = "guide_labels"
        const val TAG_PREFIX = "guide:"
    }
}
