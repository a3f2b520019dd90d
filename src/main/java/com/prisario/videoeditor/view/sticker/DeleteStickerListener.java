/*
 * Ignores down and move; only the up event calls deleteCurrentSticker on the StickerView.
 */
package com.prisario.videoeditor.view.sticker;

import android.view.MotionEvent;

/** Icon event: removes the selected sticker. */
public class DeleteStickerListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.deleteCurrentSticker();
    }
}
