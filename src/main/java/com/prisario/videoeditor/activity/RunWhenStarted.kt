package com.prisario.videoeditor.activity

import androidx.lifecycle.withStarted

private suspend fun runWhenStarted(activity: PreviewPhotoActivity, runnable: Runnable) {
    // With a pagerAdapter present, the runnable runs at once without waiting for STARTED.
    if (activity.pagerAdapter != null) {
        runnable.run()
    } else {
        // Defer until the activity is at least STARTED
        activity.lifecycle.withStarted {
            runnable.run()
        }
    }
}
