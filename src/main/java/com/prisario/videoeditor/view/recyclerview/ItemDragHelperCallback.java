/*
 * Lets ItemTouchHelper drag rows only while drag is enabled, and asks the DragCallback, by adapter
 * position, which rows may move and which rows they may move onto. Each accepted step goes to the
 * row's holder and to the adapter, and a flag records whether the current drag moved anything.
 * Pick-up resets that flag and the drop reports it, after which the DragCallback hears that the
 * drag finished.
 */
package com.prisario.videoeditor.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemDragCallback;

/**
 * ItemTouchHelper callback for reordering by long-press drag: rows the {@link DragCallback} allows
 * can be dragged onto other allowed rows; the rows hear about the move
 * ({@link ItemMoveListener}) and about pick-up and drop ({@link ItemDragStateListener}).
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    public interface DragCallback {
        /**
         * Checked both for the row that is picked up and for each row it would pass over.
         */
        boolean isDraggable(int position);

        default void onDragFinished() {
            DragHelperUtil.onDragFinished(this);
        }
    }

    private final DragCallback callback;
    /**
     * False until setDragEnabled(true) is called, so long-press drag starts off.
     */
    private boolean dragEnabled;
    /**
     * Whether the current drag made at least one accepted move; it is reset at pick-up and read at
     * drop.
     */
    private boolean moved;

    public ItemDragHelperCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    /**
     * Swipe is off, so onSwiped below has nothing to do.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A row that may not move gets no drag direction, so ItemTouchHelper never starts dragging
        // it.
        if (!callback.isDraggable(viewHolder.getBindingAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid is tested first because GridLayoutManager is also a LinearLayoutManager.
        if (manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Vertical linear lists and any other layout manager drag up and down.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A holder that is being rebound or removed has no position. A target that may not move
        // refuses the swap, so undraggable rows keep their place.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !callback.isDraggable(to)) {
            return false;
        }
        // The holder moves its data before the adapter is told. E.g. dragging across two rows
        // gives onMove(2, 3), then onMove(3, 4).
        if (viewHolder instanceof ItemMoveListener) {
            ((ItemMoveListener) viewHolder).onItemMove(from, to);
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag is handled here; the drop is handled in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            moved = false;
            if (viewHolder instanceof ItemDragStateListener) {
                ((ItemDragStateListener) viewHolder).onItemSelected();
                ((ItemDragStateListener) viewHolder).onDragStateChanged(true);
            }
            if (viewHolder instanceof ItemDragCallback) {
                ((ItemDragCallback) viewHolder).onItemSelected();
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when the dragged row is released, and tells rows whether this drag moved anything.
        if (viewHolder instanceof ItemDragStateListener) {
            ((ItemDragStateListener) viewHolder).onItemClear(moved);
            ((ItemDragStateListener) viewHolder).onDragStateChanged(false);
        }
        if (viewHolder instanceof ItemDragCallback) {
            ((ItemDragCallback) viewHolder).onItemClear();
        }
        // Called after every drag, whether it moved a row or not.
        callback.onDragFinished();
    }
}
