/*
 * Editor gesture callbacks: a shown press dismisses any open activity dialog, and a single tap up
 * is reported as handled.
 */
package com.prisario.videoeditor.activity

import android.view.GestureDetector
import android.view.MotionEvent

class EditorGestureListener(private val activity: EditorActivity) : GestureDetector.SimpleOnGestureListener() {

    override fun onShowPress(e: MotionEvent) {
        activity.dialog?.dismiss()
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
