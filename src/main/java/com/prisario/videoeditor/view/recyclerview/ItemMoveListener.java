/*
 * Called by ItemDragHelperCallback with adapter positions, once for each accepted drag step.
 */
package com.prisario.videoeditor.view.recyclerview;

/** A row whose data moves when a drag passes over another row. */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
