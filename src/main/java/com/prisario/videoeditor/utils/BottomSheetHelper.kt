/*
 * Ties a list inside a bottom sheet to the sheet's state. Construction wires up the sheet
 * behavior, an optional arrow toggle, a list scroll listener and a state callback. Each settled
 * expand or collapse resizes the list through setLayoutExpanded, swaps the arrow icon and reports
 * to the optional HelperCallback. How the list is resized depends on layoutMode, so setLayoutMode
 * should be called before the sheet changes state.
 */
package com.prisario.videoeditor.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import photo.video.maker.music.slideshow.R

class BottomSheetHelper<T : ViewGroup>(
    private val recyclerView: RecyclerView,
    val dragView: T,
    private val collapsedHeight: Int,
    private val heightRatio: Float,
    var callback: HelperCallback?
) {
    private val sheetCallback: BottomSheetCallback
    val behavior: BottomSheetBehavior<T>
    /**
     * Holds the arrow view found as image_direct inside the sheet, or null. Its icon points up
     * when collapsed or when dragged from expanded, and down when expanded.
     */
    var arrowImage: ImageView?
    private var layoutMode = LAYOUT_HEIGHT_FIXED
    /**
     * Resizes the list for the sheet state. Fixed mode swaps its height between MATCH_PARENT and
     * collapsedHeight, and it touches the layout params only when the height differs, which avoids
     * needless relayouts.
     */
    fun setLayoutExpanded(expanded: Boolean) {
        if (expanded) {
            when (layoutMode) {
                LAYOUT_HEIGHT_FIXED -> {
                    val params = recyclerView.layoutParams
                    if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        recyclerView.layoutParams = params
                    }
                }
                LAYOUT_MODE_ADJUST_WEIGHT -> {
                    // In weight mode with a ConstraintLayout parent, a zero height with weight 1
                    // and the bottom pinned to the parent bottom lets the list fill the space
                    // below it. A LinearLayout parent only needs weight 1.
                    if (recyclerView.parent is ConstraintLayout) {
                        var params = recyclerView.layoutParams as ConstraintLayout.LayoutParams
                        params.verticalWeight = 1f
                        params.height = 0
                        recyclerView.layoutParams = params
                        val set = ConstraintSet()
                        set.clone(recyclerView.parent as ConstraintLayout)
                        set.connect(recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        set.applyTo(recyclerView.parent as ConstraintLayout)
                    } else if (recyclerView.parent is LinearLayout) {
                        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
                        params.weight = 1f
                        params.height = 0
                        recyclerView.layoutParams = params
                    }
                }
            }
        } else {
            when (layoutMode) {
                LAYOUT_HEIGHT_FIXED -> {
                    val params = recyclerView.layoutParams
                    if (params.height != collapsedHeight) {
                        params.height = collapsedHeight
                        recyclerView.layoutParams = params
                    }
                }
                LAYOUT_MODE_ADJUST_WEIGHT -> {
                    // Collapsing reattaches the list bottom, found by the recycler id, to the top
                    // of navigation_bar_line and drops the weight, so the list ends above that
                    // line. A LinearLayout parent goes back to collapsedHeight without weight.
                    if (recyclerView.parent is ConstraintLayout) {
                        val set = ConstraintSet()
                        set.clone(recyclerView.parent as ConstraintLayout)
                        set.connect(R.id.recycler, ConstraintSet.BOTTOM, R.id.navigation_bar_line, ConstraintSet.TOP)
                        set.applyTo(recyclerView.parent as ConstraintLayout)
                        var params = recyclerView.layoutParams as ConstraintLayout.LayoutParams
                        params.verticalWeight = 0f
                        params.height = 0
                        recyclerView.layoutParams = params
                    } else if (recyclerView.parent is LinearLayout) {
                        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
                        params.weight = 0f
                        params.height = collapsedHeight
                        recyclerView.layoutParams = params
                    }
                }
            }
        }
    }

    /**
     * Sizes the sheet as a fraction of its parent: a parent of 1600 px with heightRatio 0.6 gives
     * 960 px. It returns false without changing anything while the parent has not been laid out
     * (height 0), so the caller can retry later.
     */
    fun applyHeightRatio(): Boolean {
        val params = dragView.layoutParams
        val height = (dragView.parent as ViewGroup).height
        if (height == 0) {
            return false
        }
        params.height = (height * heightRatio).toInt()
        dragView.setLayoutParams(params)
        return true
    }

    fun setLayoutMode(layoutMode: Int) {
        this.layoutMode = layoutMode
    }

    companion object {
        private const val LAYOUT_HEIGHT_FIXED = 0
        const val LAYOUT_MODE_ADJUST_WEIGHT = 0x2
        private fun handleTouch(view: View, event: MotionEvent): Boolean {
            // consume every touch so it doesn't reach views behind the sheet
            view.onTouchEvent(event)
            return true
        }

        /**
         * Handles an arrow click. It reports to the callback first, then collapses an expanded
         * sheet; for any other state it grows the list before asking the sheet to expand.
         */
        private fun toggleState(helper: BottomSheetHelper<*>, view: View) {
            if (helper.callback != null) {
                helper.callback!!.onArrowClick()
            }
            val sheetBehavior = BottomSheetBehavior.from(helper.dragView)
            if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                helper.setLayoutExpanded(true)
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    init {
        behavior = BottomSheetBehavior.from(dragView)
        var arrow: ImageView? = null
        arrow = dragView.findViewById(R.id.image_direct)
        if (arrow != null) {
            arrow.setOnClickListener { v: View -> toggleState(this, v) }
        }
        arrowImage = arrow
        sheetCallback = object : BottomSheetCallback() {
            // Assumes the sheet starts collapsed. The value is updated at the end of every state
            // change, so drag starts can be told apart by the state they came from.
            var previousState = BottomSheetBehavior.STATE_COLLAPSED
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                DebugLog.debug("state", "previousState=$previousState, newState=$newState")
                if (previousState == BottomSheetBehavior.STATE_EXPANDED && newState == BottomSheetBehavior.STATE_DRAGGING) { //from EXPANDED TO DRAGGING
                    if (arrowImage != null) {
                        arrowImage!!.setImageResource(R.drawable.vm_vector_up)
                    }
                    if (callback != null) {
                        callback!!.onDragFromExpanded()
                    }
                } else if (previousState == BottomSheetBehavior.STATE_COLLAPSED && newState == BottomSheetBehavior.STATE_DRAGGING) { //from COLLAPSED TO DRAGGING
                    // The list is grown as soon as a drag leaves the collapsed state, so it
                    // already fills the sheet while the sheet is pulled up.
                    setLayoutExpanded(true)
                    if (callback != null) {
                        callback!!.onDragFromCollapsed()
                    }
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (arrowImage != null) {
                        arrowImage!!.setImageResource(R.drawable.vm_vector_down)
                    }
                    setLayoutExpanded(true)
                    if (callback != null) {
                        callback!!.onExpanded()
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (arrowImage != null) {
                        arrowImage!!.setImageResource(R.drawable.vm_vector_up)
                    }
                    // Only a settled collapse shrinks the list; a drag that comes back down leaves
                    // it expanded until COLLAPSED is reported.
                    setLayoutExpanded(false)
                    if (callback != null) {
                        callback!!.onCollapsed()
                    }
                }
                previousState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // While the user drags the list, sheet dragging is turned off so the gesture
                // scrolls the list instead of moving the sheet. It is turned back on when the list
                // is idle or settling.
                BottomSheetBehavior.from(dragView).isDraggable = newState != RecyclerView.SCROLL_STATE_DRAGGING
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        behavior.addBottomSheetCallback(sheetCallback)
        dragView.setOnTouchListener { v: View, event: MotionEvent -> handleTouch(v, event) }
    }
}
