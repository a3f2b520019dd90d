/*
 * Drag rules for the reorder list: a row may be dragged only when ReorderActivity.isValidPosition
 * accepts its position, and the end of a drag is forwarded to DragHelperUtil.
 */
package com.prisario.videoeditor.activity;

import com.prisario.videoeditor.view.recyclerview.DragHelperUtil;
import com.prisario.videoeditor.view.recyclerview.ItemDragHelperCallback;

public final class ReorderDragCallback implements ItemDragHelperCallback.DragCallback {
    @Override
    public boolean isDraggable(int position) {
        return ReorderActivity.isValidPosition(position);
    }


    @Override
    public void onDragFinished() {
        DragHelperUtil.onDragFinished(this);
    }
}
