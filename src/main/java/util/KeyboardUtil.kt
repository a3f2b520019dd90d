/*
 * Showing and hiding both get InputMethodManager from the given context, or from the view's
 * context when it is null. The keyboard check instead measures the window's visible frame.
 */
package util

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for an input view. */
object KeyboardUtil {
    private fun imm(view: View, context: Context?) = (context ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun showKeyboard(view: View, context: Context?) {
        // The view takes focus first, because showSoftInput acts on the view that holds input
        // focus.
        view.requestFocus()
        imm(view, context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View, context: Context?) {
        imm(view, context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** True when the keyboard covers a good part (over a quarter) of the window's bottom. */
    @JvmStatic
    fun isKeyboardShowing(view: View, context: Context?): Boolean {
        val root = view.rootView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // Example: with a root 2000 px tall and a visible bottom of 1400, the 600 px hidden
        // exceeds 500, so the keyboard counts as shown; a zero-height root gives false.
        return root.height > 0 && root.height - visible.bottom > root.height / 4
    }

    /**
     * The remaining names forward to the three methods above.
     */
    @JvmStatic
    fun isKeyboardShown(view: View, context: Context?) = isKeyboardShowing(view, context)

    @JvmStatic
    fun showSoftInput(view: View, context: Context?) = showKeyboard(view, context)

    @JvmStatic
    fun hideSoftInput(view: View, context: Context?) = hideKeyboard(view, context)

    @JvmStatic
    fun isSoftInputShown(view: View, context: Context?) = isKeyboardShowing(view, context)
}
