/*
 * Drag rules for the menu sort list: a row may be dragged only when
 * MenuSortActivity.isValidPosition accepts its position, and the end of a drag is forwarded to
 * DragHelperUtil.
 */
package com.prisario.videoeditor.activity;

import com.prisario.videoeditor.view.recyclerview.DragHelperUtil;
import com.prisario.videoeditor.view.recyclerview.ItemDragHelperCallback;

public final class MenuDragCallback implements ItemDragHelperCallback.DragCallback {
    @Override
    public boolean isDraggable(int position) {
        return MenuSortActivity.isValidPosition(position);
    }


    @Override
    public void onDragFinished() {
        DragHelperUtil.onDragFinished(this);
    }
}
