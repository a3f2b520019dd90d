package com.prisario.videoeditor.activity

import android.view.View
import android.widget.TextView
import kotlin.coroutines.Continuation

/**
 * Resumes [con] once with whether [cancelView] was the clicked view; a null view
 * (dialog dismissed) resumes with false without dismissing the dialog again.
 */
 class ClickResumeListener( val cancelView: TextView,  val con: Continuation<Boolean>,
    val  activity: SelectClipActivity): View.OnClickListener {

    /**
     * Null until the first click; guards against resuming the continuation twice, which would
     * throw.
     */
    private var clicked: Boolean? = null
    override fun onClick(v: View?) {
        if (clicked == null) {
            val cancel = v == cancelView
            con.resumeWith(Result.success(cancel))
            clicked = cancel
        }
        // Runs on every non-null click, even after resuming, so the dialog still closes.
        if (v != null) {
            activity.confirmDialog?.dismiss()
        }
    }
}
