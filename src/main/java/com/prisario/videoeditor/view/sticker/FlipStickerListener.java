package com.prisario.videoeditor.view.sticker;

import android.view.MotionEvent;

/** Icon event: mirrors the selected sticker left to right. */
public class FlipStickerListener implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Each release of the icon mirrors the sticker again, so two taps bring it back to how it
        // was.
        stickerView.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY);
    }
}
