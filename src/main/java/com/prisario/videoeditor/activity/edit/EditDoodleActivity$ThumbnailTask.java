/*
 * Runnable that postThumbnail hands to runOnUiThread. It adds one decoded frame to the timeline at
 * its second, then sets the timeline length again from the preview's total time.
 */
package com.prisario.videoeditor.activity.edit;

import android.graphics.Bitmap;

import com.prisario.videoeditor.databinding.ActivityDoodleLayoutBinding;
import com.prisario.videoeditor.utils.DebugLog;

class EditDoodleActivity$ThumbnailTask implements Runnable {

    @Override
    public void run() {
        // Total time is set again for every frame, so the last thumbnail to run leaves the
        // timeline matching the preview's duration at that moment.
        activity.binding.playPreviewView.addThumbnail(second, bitmap);
        activity.binding.playPreviewView.setTotalTime(activity.binding.doodleMediaPreview.getTotalTime());
        DebugLog.debug("initThumbs", "second==" + second + ", totlatime==" + activity.binding.doodleMediaPreview.getTotalTime());
    }

    final EditDoodleActivity activity;

    final int second;

    final Bitmap bitmap;

    EditDoodleActivity$ThumbnailTask(EditDoodleActivity editdoodleactivity, int second, Bitmap bitmap) {
        activity = editdoodleactivity;
        this.second = second;
        this.bitmap = bitmap;
    }
}
