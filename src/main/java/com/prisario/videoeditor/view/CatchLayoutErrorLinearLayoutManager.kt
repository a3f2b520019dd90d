/*
 * LinearLayoutManager that wraps the layout pass in a catch for one exception type. This lets a
 * list whose adapter data went out of step log the error instead of crashing.
 */
package com.prisario.videoeditor.view

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Linear layout manager that survives the "Inconsistency detected" IndexOutOfBoundsException a
 * RecyclerView throws when its data changed without a matching notify: the layout is skipped.
 */
class CatchLayoutErrorLinearLayoutManager @JvmOverloads constructor(
    context: Context?,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Only IndexOutOfBoundsException is caught, and any other exception still propagates.
            // After a catch, the pass ends with whatever the superclass finished before the throw.
            Log.e("CatchLayoutError", "layout skipped", e)
        }
    }
}
