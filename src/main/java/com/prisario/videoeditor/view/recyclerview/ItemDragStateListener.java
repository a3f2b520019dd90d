/*
 * Implemented by row holders: ItemDragHelperCallback calls onItemSelected at pick-up and the two
 * default methods at drop.
 */
package com.prisario.videoeditor.view.recyclerview;

/** A row told when a drag picks it up and when it is dropped (moved: it changed place). */
public interface ItemDragStateListener {
    void onItemSelected();

    default void onItemClear(boolean moved) {
    }

    default void onDragStateChanged(boolean dragging) {
    }
}
