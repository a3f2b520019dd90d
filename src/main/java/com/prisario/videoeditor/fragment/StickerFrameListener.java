/*
 * Adapts FrameCallback to EditStickerFragment: each frame index and bitmap goes to the fragment's
 * static postFrame, and completion is passed to PlayControlHelper2.onFinish with this listener.
 */
package com.prisario.videoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.playControl.PlayControlHelper2;
import com.prisario.mediasdk.module.playControl.FrameCallback;

public final class StickerFrameListener implements FrameCallback {
    public final EditStickerFragment fragment;

    public StickerFrameListener(EditStickerFragment editStickerFragment) {
        this.fragment = editStickerFragment;
    }

    @Override
    public final void onFrame(int i, Bitmap bitmap) {
        EditStickerFragment.postFrame(this.fragment, i, bitmap);
    }

    @Override
    public void onFinish() {
        PlayControlHelper2.onFinish(this);
    }
}
