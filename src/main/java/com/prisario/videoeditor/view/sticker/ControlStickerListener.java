/*
 * Links a sticker icon's drag to StickerView: every move passes the event to
 * zoomAndRotateCurrentSticker, lifting the finger ends the gesture with notifyZoomFinished, and
 * down does nothing.
 */
package com.prisario.videoeditor.view.sticker;

import android.view.MotionEvent;

/** Icon event: dragging the icon zooms and rotates the selected sticker about its centre. */
public class ControlStickerListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
