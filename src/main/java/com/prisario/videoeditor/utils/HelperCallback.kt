/*
 * One argument-free method per event, so the implementer learns only which event occurred.
 */
package com.prisario.videoeditor.utils

/** What BottomSheetHelper tells its owner: the arrow tapped, a drag begun from either state, the sheet settled. */
interface HelperCallback {
    fun onArrowClick()
    fun onDragFromExpanded()
    fun onDragFromCollapsed()
    fun onExpanded()
    fun onCollapsed()
}
