/*
 * Base for bottom sheets drawn edge to edge. Each sheet uses the
 * InputBottomSheetDialogFragmentStyle and a dialog whose window does not fit system insets. Once
 * the view is created, inset fitting is turned off on its ancestors up to the content root and
 * turned on for the sheet's own view. That way only the sheet's view pads for the system bars.
 */
package com.prisario.videoeditor.fragment

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import photo.video.maker.music.slideshow.R

abstract class BaseBottomSheet<B : ViewBinding> : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.InputBottomSheetDialogFragmentStyle);

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return EdgeToEdgeEnabledBottomSheetDialog(requireContext(), theme)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stop every ancestor below the content root from consuming the system window insets
        var viewGroup = view.parent as ViewGroup
        // The loop stops at the content root, which keeps its own fitsSystemWindows setting.
        while (viewGroup.id != android.R.id.content) {
            viewGroup.fitsSystemWindows = false
            viewGroup = viewGroup.parent as ViewGroup
        }
        view.fitsSystemWindows = true
    }



    class EdgeToEdgeEnabledBottomSheetDialog  constructor(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
        override fun onAttachedToWindow() {
            // On API 30 and above, the window fits no inset types. Older versions use layout flags
            // to draw under the navigation bar, and API 29 also turns off the enforced navigation
            // bar contrast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window!!.attributes = window!!.attributes.apply {
                    setFitInsetsTypes(0)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window!!.isNavigationBarContrastEnforced = false
                }
                window!!.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
    }
}
