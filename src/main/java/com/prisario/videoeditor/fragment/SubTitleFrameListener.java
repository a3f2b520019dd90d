/*
 * Adapts FrameCallback to EditSubTitleFragment: each frame index and bitmap goes to the fragment's
 * static onFrameReady, and completion is passed to PlayControlHelper2.onFinish with this listener.
 */
package com.prisario.videoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.playControl.PlayControlHelper2;
import com.prisario.mediasdk.module.playControl.FrameCallback;

public final class SubTitleFrameListener implements FrameCallback {
    public final EditSubTitleFragment fragment;

    public SubTitleFrameListener(EditSubTitleFragment editSubTitleFragment) {
        this.fragment = editSubTitleFragment;
    }

    @Override
    public final void onFrame(int i, Bitmap bitmap) {
        EditSubTitleFragment.onFrameReady(this.fragment, i, bitmap);
    }

    @Override
    public void onFinish() {
        PlayControlHelper2.onFinish(this);
    }
}
