/*
 * Drag rules for the clip selection list: a row may be dragged only when
 * SelectClipActivity.isValidPosition accepts its position, and the end of a drag is forwarded to
 * DragHelperUtil.
 */
package com.prisario.videoeditor.activity;

import com.prisario.videoeditor.view.recyclerview.DragHelperUtil;
import com.prisario.videoeditor.view.recyclerview.ItemDragHelperCallback;

public final class SelectClipDragCallback implements ItemDragHelperCallback.DragCallback {
    @Override
    public boolean isDraggable(int position) {
        return SelectClipActivity.isValidPosition(position);
    }


    @Override
    public void onDragFinished() {
        DragHelperUtil.onDragFinished(this);
    }
}
