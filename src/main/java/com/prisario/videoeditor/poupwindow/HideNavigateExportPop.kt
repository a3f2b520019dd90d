/*
 * Shows the export-stop confirmation as a custom alert dialog when the host is an EditorActivity,
 * and otherwise falls back to the inherited dialog. The dialog window is made non-focusable and
 * hides the navigation bar, is sized to the screen and uses a custom background. Confirming runs
 * the caller's listener, closes the dialog, clears the progress dialog if one exists and resets
 * the inherited exporting flag.
 */
package com.prisario.videoeditor.poupwindow

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.popupwindow.ExportPop
import com.prisario.videoeditor.view.ClipProgressDialog
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.ScreenUtil

class HideNavigateExportPop(
    mActivity: androidx.appcompat.app.AppCompatActivity,
    runnable: Runnable?,
    listener: View.OnClickListener?
) : ExportPop(mActivity, runnable, listener) {

    override fun showExportStopDialog(listener: View.OnClickListener?) {
        if (activity is EditorActivity) {
            val view =
                (activity as EditorActivity).layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
            val dialog = AlertDialog.Builder(
                activity, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert
            ).setView(view).create()
            // The window is made non-focusable and the navigation bar is hidden before the window
            // is laid out; the same steps are repeated just before show.
            dialog.window!!.run {
                addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                WindowCompat.getInsetsController(this, decorView)
                    .hide(WindowInsetsCompat.Type.navigationBars())
            }
            dialog.window!!.run {
                val layoutParams = attributes
                // The width is 80% of the screen width, so a 1080 px screen gives an 864 px
                // dialog; the height wraps the content.
                layoutParams.width = (ScreenUtil.getScreenWidth(activity) * 0.8f).toInt()
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = layoutParams
                setBackgroundDrawable(AppCompatResources.getDrawable(activity, R.drawable.dialog_background))
                // Zeroing the decor padding lets the custom background span the full width set
                // above.
                decorView.setPadding(0, 0, 0, 0)
            }
            val okView = view.findViewById<TextView>(R.id.ok)
            val cancelView = view.findViewById<TextView>(R.id.cancel)
            view.findViewById<TextView>(R.id.message).text =
                (activity as EditorActivity).resources.getString(
                    R.string.export_stop
                )
            // The listener runs before the dialog closes and before any progress state is reset.
            okView.setOnClickListener {
                listener?.onClick(it)
                dialog.dismiss()
                // Stop the export and reset the progress display
                getProgressDialog()?.let {
                    // The wave returns to 0 and the text to "0%" before the progress dialog
                    // closes, so the next display starts empty.
                    binding.run {
                        waveView.setProgress(0)
                        progressText.text = "0%"
                    }
                    it.dismiss()
                }
                // The flag is cleared even when there is no progress dialog.
                exporting = false
            }
            cancelView.setOnClickListener {
                dialog.dismiss()
            }
            dialog.window!!.run {
                addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                WindowCompat.getInsetsController(this, decorView)
                    .hide(WindowInsetsCompat.Type.navigationBars())
            }
            dialog.show()
        } else {
            // Hosts that are not an EditorActivity get the base class dialog, with the same
            // listener.
            super.showExportStopDialog(listener)
        }
    }
}
