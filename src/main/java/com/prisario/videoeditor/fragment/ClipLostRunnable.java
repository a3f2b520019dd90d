/*
 * Posted to the UI thread by LocalToCurrentCallback once a draft has loaded. It shows the
 * clip-lost toast when clips were missing, then closes the activity's loading indicator in every
 * case.
 */
package com.prisario.videoeditor.fragment;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

class ClipLostRunnable implements Runnable {
    final boolean clipLost;
    final LocalToCurrentCallback callback;

    ClipLostRunnable(LocalToCurrentCallback localToCurrentCallback, boolean isClipLost) {
        callback = localToCurrentCallback;
        clipLost = isClipLost;
    }

    @Override
    public void run() {
        if (clipLost) {
            ToastUtils.showRes(callback.adapterCallback.fragment.mActivity, R.string.clip_lost);
        }
        callback.adapterCallback.fragment.mActivity.dismissLoading();
    }
}
