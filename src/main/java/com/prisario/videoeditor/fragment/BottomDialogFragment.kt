/*
 * Shows one editor tool panel at a time in a bottom-anchored dialog, picked by currentTabId, a
 * string resource id that also becomes the title. Panels are built on demand by
 * getOrCreateFragment, cached in a map under that id, and swapped into the child container by
 * showCurrentFragment. The confirm and cancel buttons pass the action to the current panel when it
 * implements ConfirmableTab, then dismiss. The actionHandled flag lets a dismissal without either
 * button still call cancel, while a button press is not followed by a second call. Callers set
 * currentTabId, and ratioListener for the canvas tab, before the dialog attaches.
 */
package com.prisario.videoeditor.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.databinding.EditBottomDialogFragmentBinding
import com.prisario.videoeditor.fragment.editorviewpager.InnerBorderFragment
import com.prisario.videoeditor.fragment.editorviewpager.ParticlesTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.videoeditor.fragment.editorviewpager.SingleButtonFragment
import com.prisario.videoeditor.fragment.editorviewpager.TransitionSeriesFragment
import com.prisario.videoeditor.fragment.editorviewpager.VolumeFragment
import com.prisario.videoeditor.utils.ScreenUtil
import util.WindowUtils
import photo.video.maker.music.slideshow.R

class BottomDialogFragment : DialogFragment() {
    private var binding: EditBottomDialogFragmentBinding? = null
    /**
     * Must hold a string resource id before attach, since it is both the cache key and the
     * argument to getString for the title.
     */
    var currentTabId = 0
    /**
     * Lives as long as this dialog instance, so reopening the same instance reuses each panel.
     */
    private var fragments: MutableMap<Int, BaseFragment> = HashMap()
    var ratioListener: SetRatioFragment.OnRatioChangeListener? = null
    private var dialogHeight = 0
    /**
     * Set once confirm or cancel has been passed to the panel, so onDismiss skips its own cancel;
     * reset in onAttach for each showing.
     */
    private var actionHandled = false

    /**
     * isConfirmEnabled decides in onCreateView whether the confirm button is shown.
     */
    interface ConfirmableTab {
        fun isConfirmEnabled(): Boolean
        fun confirm()
        fun cancel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionHandled = false
        // Runs before this showing's view is created, so the title is set again in onCreateView.
        showCurrentFragment()
    }

    private fun onConfirmClicked(view: View) {
        val fragment = fragments[currentTabId]
        if (fragment is ConfirmableTab) {
            fragment.confirm()
        }
        // Set before dismissing so the onDismiss triggered by the dismissal does not also cancel a
        // confirmed panel.
        actionHandled = true
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        val fragment = fragments[currentTabId]
        if (fragment is ConfirmableTab) {
            fragment.cancel()
        }
        actionHandled = true
        dismissAllowingStateLoss()
    }

    fun showCurrentFragment() {
        val fm = childFragmentManager
        val fragment = fm.findFragmentById(R.id.fragmentContainer)
        // Uses add when the container is empty and replace when a panel from an earlier tab is
        // already in it.
        val transaction = if (fragment == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, getOrCreateFragment(currentTabId))
        } else {
            fm.beginTransaction().replace(R.id.fragmentContainer, getOrCreateFragment(currentTabId))
        }
        transaction.commit()
        binding?.tvTitle?.setText(getString(currentTabId))
    }

    /**
     * Ids outside the known set fall back to SingleButtonFragment(1), which is also cached, so
     * repeated calls return the same instance.
     */
    fun getOrCreateFragment(@StringRes id: Int): Fragment {
        if (fragments[id] == null) {
            when (id) {
                R.string.activity_editor_effect -> fragments[R.string.activity_editor_effect] =
                    ParticlesTabFragment()
                R.string.activity_editor_frame -> fragments[R.string.activity_editor_frame] =
                    InnerBorderFragment()
                // The listener is read only when the panel is first built, so setting
                // ratioListener later does not reach a cached canvas panel.
                R.string.canvas -> fragments[R.string.canvas] = SetRatioFragment(ratioListener)
                R.string.drag_tip -> fragments[R.string.drag_tip] = ReorderFragment()
                R.string.music -> fragments[R.string.music] = SelectMultiMusicFragment()
                R.string.transition -> fragments[R.string.transition] = TransitionSeriesFragment()
                R.string.volume -> fragments[R.string.volume] = VolumeFragment()
            }
        }
        var fragment = fragments[id]
        if (fragment == null) {
            fragment = SingleButtonFragment(1)
            fragments[id] = fragment
        }
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditBottomDialogFragmentBinding.inflate(inflater, container, false)
        binding?.ivCancel?.setOnClickListener { onCancelClicked(it) }
        binding?.ivConfirm?.setOnClickListener { onConfirmClicked(it) }
        // The panel was normally cached by showCurrentFragment in onAttach; a panel that is not a
        // ConfirmableTab always hides the confirm button.
        val fragment = fragments[currentTabId]
        if (fragment != null) {
            if (fragment is ConfirmableTab) {
                if (fragment.isConfirmEnabled()) {
                    binding?.ivConfirm?.let { WindowUtils.show(it) }
                } else {
                    binding?.ivConfirm?.let { WindowUtils.hide(it) }
                }
            } else {
                binding?.ivConfirm?.let { WindowUtils.hide(it) }
            }
        }
        binding?.tvTitle?.setText(getString(currentTabId))
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears this dialog's reference when it is destroyed.
        ratioListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A dismissal not caused by either button, such as back or an outside tap, is treated as a
        // cancel.
        if (!actionHandled) {
            val fragment = fragments[currentTabId]
            if (fragment is ConfirmableTab) {
                fragment.cancel()
            }
            actionHandled = true
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog!!.window!!
        dialogWindow.setBackgroundDrawable(ColorDrawable(0))
        // Not-focusable is set while the window is configured and cleared at the end, so the
        // finished dialog can take focus.
        dialogWindow.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        WindowUtils.setupDecorView(dialogWindow.decorView)
        dialogWindow.setDimAmount(0f)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val attributes = dialogWindow.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // A dialogHeight of 0 means the dp_190 dimension is used; on large screens dp_245 replaces
        // either value.
        attributes.height =
            if (dialogHeight == 0) resources.getDimension(R.dimen.dp_190).toInt() else dialogHeight
        if (ScreenUtil.isLargeScreen()) {
            attributes.height = resources.getDimension(R.dimen.dp_245).toInt()
        }
        dialogWindow.attributes = attributes
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        // Removes any fragment already under this tag first, so showing again does not stack two
        // copies; if super.show throws IllegalStateException, the trace is printed and the dialog
        // is not shown.
        val f = fragmentManager.findFragmentByTag(tag)
        if (f != null) {
            val ft = fragmentManager.beginTransaction()
            ft.remove(f)
            ft.commitAllowingStateLoss()
        }
        try {
            super.show(fragmentManager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
