/*
 * Receives a touch that began on a StickerIcon: down once, then every move, then up when the
 * finger lifts.
 */
package com.prisario.videoeditor.view.sticker;

import android.view.MotionEvent;

/** What a StickerIcon does when it is touched: the view hands it the touch of the icon. */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
