/*
 * Handles the result of loading a draft for the play/edit button. Both failure paths show a toast,
 * either the damaged-draft string or the given message, and close the loading indicator. On
 * success it posts the project's duration as a LongValueEvent on AppBus, then hands the clip-lost
 * flag to ClipLostRunnable on the UI thread.
 */
package com.prisario.videoeditor.fragment;

import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.LongValueEvent;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.Project;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;

class LocalToCurrentCallback implements MediaDataRepository.LoadDBSuccess {
    final Project project;
    final DraftAdapterCallback adapterCallback;

    LocalToCurrentCallback(DraftAdapterCallback adapterCallback, Project project) {
        this.adapterCallback = adapterCallback;
        this.project = project;
    }

    @Override
    public void fail() {
        ToastUtils.show(adapterCallback.fragment.getContext(), adapterCallback.fragment.getString(R.string.draft_damage));
        adapterCallback.fragment.mActivity.dismissLoading();
    }

    @Override
    public void onSuccess(boolean clipLost) {
        AppBus.getInstance().post(new LongValueEvent(project.getDuration()));
        // runOnUiThread runs the toast and dismissal immediately when already on the UI thread,
        // and queues them otherwise.
        adapterCallback.fragment.mActivity.runOnUiThread(new ClipLostRunnable(this, clipLost));
    }

    @Override
    public void fail(String msg) {
        ToastUtils.show(adapterCallback.fragment.getContext(), msg);
        adapterCallback.fragment.mActivity.dismissLoading();
    }
}
