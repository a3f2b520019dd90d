/*
 * Adapts FrameCallback to EditStickerFragment: each frame index and bitmap goes to the fragment's
 * static forwardCoverFrame, and completion is passed to PlayControlHelper2.onFinish with this
 * listener.
 */
package com.prisario.videoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.playControl.PlayControlHelper2;
import com.prisario.mediasdk.module.playControl.FrameCallback;

public final class StickerBitmapListener implements FrameCallback {
    public final EditStickerFragment fragment;

    public StickerBitmapListener(EditStickerFragment editStickerFragment) {
        this.fragment = editStickerFragment;
    }

    @Override
    public final void onFrame(int i, Bitmap bitmap) {
        EditStickerFragment.forwardCoverFrame(this.fragment, i, bitmap);
    }

    @Override
    public void onFinish() {
        PlayControlHelper2.onFinish(this);
    }
}
