/*
 * Shows a full-screen popup with export progress over an activity and updates it as progress
 * arrives. showExportAnimationPopWindow sets exporting and builds and shows the popup. onChanged
 * passes each value to updateProgress, which redraws the wave and the percentage; at 100 it
 * dismisses the popup and runs completeAction. The back button, which startExport also triggers,
 * opens a confirmation dialog. Confirming passes the click to the listener, resets the popup to 0%
 * and dismisses it. exporting is cleared on completion or on confirmed stop.
 */
package com.prisario.videoeditor.popupwindow

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.prisario.adv.BannerAdsContainer
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.MurgeVideoAimationLayoutBinding
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.view.ClipProgressDialog
import photo.video.maker.music.slideshow.R
import util.WindowUtils

open class ExportPop(
    mActivity: AppCompatActivity,
    runnable: Runnable?,
    listener: View.OnClickListener?
) : BaseExportPop(
    mActivity,
    runnable,
    listener
) {

    /**
     * Inflated once per instance, so every show of this object reuses the same views.
     */
    val binding = MurgeVideoAimationLayoutBinding.inflate(mActivity.layoutInflater)

    override fun showExportAnimationPopWindow(parent: View, onDismissListener: PopupWindow.OnDismissListener?) {
        exporting = true

        binding.backButton.setOnClickListener {
            showExportStopDialog(clickListener)
        }
        // Moves the back button below a display cutout by using the cutout's top inset as its top
        // margin. The insets are returned unchanged so other views still get them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.backButton) { view: View, insets: WindowInsetsCompat ->
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = cutoutInsets.top
            view.layoutParams = mlp
            insets
        }
        // The banner is lifted by the navigation bar height only when navigation stays visible. If
        // the banner is missing, the safe call skips it.
        if ((activity as? BaseActivity)?.shouldHideNavigation() == false) {
            binding.root.findViewById<BannerAdsContainer>(R.id.main_adv_banner_layout)
                ?.apply {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = ScreenUtil.getNavigationBarHeight(activity)
                    }
                }
        }
        // A size of -1 by -1 is MATCH_PARENT in both directions. Clipping is off so the popup may
        // extend into system bar areas.
        popup = ClipProgressDialog.PopupWindowBuilder(activity)
            .setContentView(binding.root)
            .setFocusable(false)
            .setOutsideTouchable(false)
            .setTouchable(false)
            .setOnDismissListener(onDismissListener)
            .setClippingEnabled(false)
            .setFocusable(true)
            .setSize(-1, -1).setAnimationStyle(R.style.my_popwindow)
            .setBackgroundDimEnabled(false).create()
        // From API 28 the activity window may draw into the short-edge cutout, which the back
        // button's cutout margin above allows for.
        if (Build.VERSION.SDK_INT >= 28) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
        val progressDialog = popup
        progressDialog?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    override fun onChanged(progress: Int) {
        updateProgress((progress as Int))
    }

    open fun updateProgress(progress: Int) {
        if (popup != null) {
            binding.waveView.setProgress(progress)
            // Notifies the codec manager only when the shown percentage changes and the value is
            // even. After "40%", 41 is skipped as odd and 42 is sent. A repeated 42 is skipped
            // because the text already reads "42%".
            if (binding.progressText.text != "${progress}%" && progress % 2 == 0) {
                MediaCodecManager.getInstance()
                    .notifyProgress(progress)
            }
            binding.progressText.text = "${progress}%"
        }
        // Runs even when popup is null, so completeAction still fires at 100.
        if (progress == 100) {
            exporting = false
            val progressDialog = popup
            progressDialog?.dismiss()
            val runnable = completeAction
            runnable?.run()
        }
    }

    override fun startExport() {
        // Goes through the back button's click handler, so this opens the stop confirmation
        // dialog.
        binding.backButton.performClick()
    }

    protected open fun showExportStopDialog(listener: View.OnClickListener?) {
        val mRootView =
            activity.layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        val dialog = DialogUtils.createViewDialog(activity, mRootView)
        val ok = mRootView.findViewById<TextView>(R.id.ok)
        val cancel = mRootView.findViewById<TextView>(R.id.cancel)
        val textView = mRootView.findViewById<TextView>(R.id.message)
        textView.text = activity.resources.getString(R.string.export_stop)
        // The listener runs first. The popup is then reset to 0% before it is dismissed, so a
        // later show starts from zero.
        ok.setOnClickListener { v: View ->
            listener?.onClick(v)
            dialog.dismiss()
            popup?.apply {
                binding.waveView.setProgress(0)
                binding.progressText.text = "0%"
                dismiss()
            }
            exporting = false
        }
        cancel.setOnClickListener { dialog.dismiss() }
        DialogUtils.disableFocus(dialog)
        // The window stays unfocusable while the navigation and immersive flags are applied and
        // the dialog is shown, and is made focusable again afterwards.
        val window = dialog.window!!
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        (activity as? BaseActivity)?.apply {
            WindowUtils.setNavigationHidden(window, shouldHideNavigation())
        }
        WindowUtils.setImmersiveMode(window, true)
        dialog.show()
        val dialogWindow: Window = dialog.window!!
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        DialogUtils.applyDialogSize(activity, dialog)
    }

}
