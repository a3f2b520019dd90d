/*
 * Watches the activity's content view for global layout passes and reports whether the soft
 * keyboard appears open. startListening stores the callback and registers the layout listener;
 * stopListening removes it and drops both references. Reports follow changes in visible height, so
 * the same keyboard state can be reported more than once.
 */
package com.prisario.videoeditor.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardVisibilityListener(private val activity: Activity) {

    private var rootView: View? = null
    private var listener: ((Boolean) -> Unit)? = null
    private var lastVisibleHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        checkKeyboardVisibility()
    }

    private fun Int.dpToPx() = (this * activity.resources.displayMetrics.density).toInt()

    private fun getStatusBarHeight(): Int {
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun checkKeyboardVisibility() {
        val rect = Rect()
        rootView?.getWindowVisibleDisplayFrame(rect)

        val screenHeight = rootView?.height ?: 0
        val visibleHeight = rect.bottom - rect.top

        // Example: a 2000 px view with 1200 px visible and a 60 px status bar gives 740 px, which
        // counts as visible when 200dp is 550 px at density 2.75.
        val keyboardHeight = screenHeight - visibleHeight - getStatusBarHeight()

        val isKeyboardVisible = keyboardHeight > 200.dpToPx()

        // Only notify when the visible height changes
        if (lastVisibleHeight != visibleHeight) {
            // lastVisibleHeight starts at 0, so the first layout pass always reports.
            lastVisibleHeight = visibleHeight
            listener?.invoke(isKeyboardVisible)
        }
    }

    fun startListening(onKeyboardVisibilityChanged: (Boolean) -> Unit) {
        listener = onKeyboardVisibilityChanged

        // Try to get rootView from window
        rootView = activity.window.decorView.findViewById(android.R.id.content)

        // Register listener
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun stopListening() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        listener = null
        rootView = null
    }
}
