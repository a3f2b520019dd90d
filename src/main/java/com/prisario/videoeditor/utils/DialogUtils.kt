/*
 * Builds and sizes the app's dialogs: a styled parameter set for CommonDialog, AlertDialogs that
 * wrap a caller's view, and a save-draft prompt whose buttons report to a DialogCallback. Sizing
 * goes through applyDialogSize, which makes the window 90% of the screen wide with a rounded
 * background, and it is applied after show(). The createDialog sequence clears focusability before
 * show(), hides the navigation bar after it, and restores focus in adjustDialogWidth.
 */
package com.prisario.videoeditor.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import com.prisario.videoeditor.view.dialog.CommonDialog
import com.prisario.videoeditor.utils.ScreenUtil
import photo.video.maker.music.slideshow.R

object DialogUtils {
    
    /**
     * Both methods are called only after the dialog has been dismissed; onConfirm has an empty
     * default, so an implementer must supply only cancel.
     */
    interface DialogCallback {
        fun onConfirm() {
        }

        fun cancel()
    }

    @JvmStatic
    fun noop(view: View?) {
    }
    
    // 8 = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    @JvmStatic
    fun disableFocus(dialog: Dialog) {
        // The mask equals the flag, so only that bit changes and the window's other flags are
        // kept; window!! throws if the dialog has no window.
        dialog.window!!.setFlags(8, 8)
    }
    
    @JvmStatic
    fun enableFocus(dialog: Dialog) {
        dialog.window!!.clearFlags(8)
    }
    
    @JvmStatic
    fun createStyledBuilder(context: Context): CommonDialog.Params {
        // Returns the parameters, not a dialog; the caller builds the dialog from them.
        val builder = CommonDialog.Params.create(context)
        builder.background = context.resources.getDrawable(R.drawable.dialog_background)
        builder.styleEnabled = true
        val primaryColor = context.resources.getColor(R.color.colorPrimary)
        builder.positiveColor = primaryColor
        builder.negativeColor = primaryColor
        // Title and message colors are fixed color ints rather than resources, so they don't
        // follow the theme.
        builder.titleColor = -620756992
        builder.messageColor = -1979711488
        builder.negativeBackground = context.resources.getDrawable(R.drawable.btn_selector)
        // The positive button reuses the same Drawable object already loaded for the negative one.
        builder.positiveBackground = builder.negativeBackground
        return builder
    }

    fun applyDialogSize(context: Context, dialog: Dialog) {
        val window = dialog.window!!
        val params = window.attributes
        // toInt() truncates: a 1080 px screen gives 972, and a 1081 px screen gives 972.9, which
        // becomes 972.
        params.width = (ScreenUtil.getScreenWidth(context) * 0.9f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(params)
        window.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.round_background))
        // Zero decor padding lets the content meet the rounded background edge to edge.
        window.decorView.setPadding(0, 0, 0, 0)
    }

    @JvmStatic
    fun newCommonDialog(context: Context?): CommonDialog {
        return CommonDialog(context!!)
    }

    @JvmStatic
    fun createCommonDialog(context: Context): CommonDialog = newCommonDialog(context)
    
    /**
     * Sizes the window inline rather than through applyDialogSize, so the decor view's padding is
     * left as it was.
     */
    fun showSaveDraftDialog(context: Context?, hintText: String?, callback: DialogCallback?) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_save_draft_layout, null)
        val builder = AlertDialog.Builder(context!!, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        
        // Set hint text
        val hintTextView = dialogView.findViewById<TextView>(R.id.message)
        hintTextView.text = hintText
        
        builder.setView(dialogView)
        val dialog = builder.create()
        // The dialog is shown before the size is set, so these attributes apply to the window as
        // displayed.
        dialog.show()
        
        
        // Apply dialog dimensions
        val window = dialog.window!!
        val params = window.attributes
        params.width = (ScreenUtil.getScreenWidth(context) * 0.9f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(params)
        window.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.round_background))
        
        // Set up cancel button
        dialogView.findViewById<View>(R.id.cancel).setOnClickListener { onCancelClick(dialog, callback, it) }
        
        // Set up confirm button
        dialogView.findViewById<View>(R.id.ok).setOnClickListener { onConfirmClick(dialog, callback, it) }
    }
    
    @JvmStatic
    fun showViewDialog(context: Context?, view: View?): AlertDialog {
        val builder = AlertDialog.Builder(context!!, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
        
        applyDialogSize(context, dialog)
        return dialog
    }
    
    /**
     * Not shown and not sized; only the rounded background is set, and the width is left to
     * adjustDialogWidth after show().
     */
    fun createViewDialog(context: Context, view: View?): AlertDialog {
        val builder = AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
        builder.setView(view)
        val dialog = builder.create()
        
        val window = dialog.window!!
        window.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.round_background))
        return dialog
    }
    
    /**
     * Dismisses first, so the callback runs with the dialog already closed; a null callback just
     * closes it.
     */
    private fun onCancelClick(dialog: AlertDialog, callback: DialogCallback?, view: View) {
        dialog.dismiss()
        callback?.cancel()
    }
    
    /**
     * With the default onConfirm, confirming only closes the dialog.
     */
    private fun onConfirmClick(dialog: AlertDialog, callback: DialogCallback?, view: View) {
        dialog.dismiss()
        callback?.onConfirm()
    }

    /** The dialog of [view], not shown yet: prepareDialog, show, hideNavigationBar, adjustDialogWidth. */
    @JvmStatic
    fun createDialog(context: Context, view: View?): AlertDialog = createViewDialog(context, view)

    /** Before show(): not focusable, so showing it doesn't bring the navigation bar back. */
    @JvmStatic
    fun prepareDialog(dialog: Dialog) = disableFocus(dialog)

    /** After show(): the dialog window's navigation bar hidden, as in the screens behind it. */
    @JvmStatic
    fun hideNavigationBar(decorView: View) {
        // IMMERSIVE_STICKY lets a swipe show the bar for a moment and then hides it again, without
        // clearing the hide flag.
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    @JvmStatic
    fun setupDecorView(decorView: View) = hideNavigationBar(decorView)

    /** After show(): 90% of the screen wide, and focusable again (undoes prepareDialog). */
    @JvmStatic
    fun adjustDialogWidth(dialog: Dialog) {
        applyDialogSize(dialog.context, dialog)
        enableFocus(dialog)
    }

    @JvmStatic
    fun adjustDialogWindow(dialog: Dialog) = adjustDialogWidth(dialog)
}
