/*
 * Frame callback bound to one RecordActivity: each delivered frame, with its time and bitmap, is
 * passed to RecordActivity.handleFrame together with that activity, while the finish notification
 * is passed to PlayControlHelper2.onFinish.
 */
package com.prisario.videoeditor.activity;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.playControl.FrameCallback;
import com.prisario.mediasdk.module.playControl.PlayControlHelper2;

public final class RecordFrameListener implements FrameCallback {

    public final RecordActivity activity;

    public RecordFrameListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFrame(int time, Bitmap bitmap) {
        RecordActivity.handleFrame(activity, time, bitmap);
    }

    @Override
    public void onFinish() {
        PlayControlHelper2.onFinish(this);
    }
}
