/*
 * Handles the result of loading a draft after a row tap. Failures show a toast and close the
 * loading indicator. On success it first checks that the fragment is still resumed. If so, it
 * shows the clip-lost toast when needed, closes loading and opens the editor through
 * EditorConfigProvider; if not, it only closes loading. Unlike LocalToCurrentCallback, it touches
 * the UI directly instead of posting to the UI thread.
 */
package com.prisario.videoeditor.fragment;

import androidx.lifecycle.Lifecycle;

import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.model.EditorConfigProvider;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

class ResumeLoadCallback implements MediaDataRepository.LoadDBSuccess {
    final DraftAdapterCallback adapterCallback;

    ResumeLoadCallback(DraftAdapterCallback callback) {
        adapterCallback = callback;
    }

    @Override
    public void fail() {
        ToastUtils.show(adapterCallback.fragment.getContext(), adapterCallback.fragment.getString(R.string.draft_damage));
        adapterCallback.fragment.mActivity.dismissLoading();
    }

    @Override
    public void onSuccess(boolean clipLost) {
        adapterCallback.fragment.getLifecycle().getCurrentState();
        // If the fragment is no longer resumed, the editor is not opened and the loading indicator
        // is closed.
        if (!adapterCallback.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            adapterCallback.fragment.mActivity.dismissLoading();
            return;
        }
        if (clipLost) {
            ToastUtils.showRes(adapterCallback.fragment.mActivity, R.string.clip_lost);
        }
        adapterCallback.fragment.mActivity.dismissLoading();
        // The editor opens only after any clip-lost toast has been shown and the loading indicator
        // has been dismissed.
        EditorConfigProvider.INSTANCE.initializeEditor(adapterCallback.fragment.mActivity);
    }

    @Override
    public void fail(String msg) {
        ToastUtils.show(adapterCallback.fragment.getContext(), msg);
        adapterCallback.fragment.mActivity.dismissLoading();
    }
}
