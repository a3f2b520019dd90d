/*
 * Holds the editor activity through a WeakReference, so the activity property becomes null once
 * the activity has been collected, and callers must handle that.
 */
package com.prisario.videoeditor.view

import com.prisario.videoeditor.activity.EditorActivity
import java.lang.ref.WeakReference

/**
 * Kept by the editor for its touch handling; holds the editor weakly so it never outlives it.
 */
class EditorTouchHelper(activity: EditorActivity) {
    private val activityRef = WeakReference(activity)

    val activity: EditorActivity?
        get() = activityRef.get()
}
