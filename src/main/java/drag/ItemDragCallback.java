/*
 * The two calls a dragged row receives: one when it is picked up and one when it is released.
 */
package drag;

/** A list row told when a drag picks it up and drops it (see ItemDragHelperCallback). */
public interface ItemDragCallback {
    void onItemSelected();

    void onItemClear();
}
