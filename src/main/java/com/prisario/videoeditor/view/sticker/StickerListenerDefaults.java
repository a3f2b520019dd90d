/*
 * A holder of static helpers that cannot be instantiated; onLongPress ignores both arguments and
 * returns at once.
 */
package com.prisario.videoeditor.view.sticker;

/** The default bodies of StickerView.StickerListener, for a listener that hands on to them. */
public final class StickerListenerDefaults {
    private StickerListenerDefaults() {
    }

    /** A long press does nothing by default. */
    public static void onLongPress(StickerView.StickerListener listener, Sticker sticker) {
    }
}
