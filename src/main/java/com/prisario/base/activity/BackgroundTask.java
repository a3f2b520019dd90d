/*
 * Runnable that calls a BFragment's doInBackground and posts the result through ResultDispatcher
 * onto the activity's UI thread.
 */
package com.prisario.base.activity;

import android.app.Activity;

class BackgroundTask implements Runnable {
    final BFragment fragment;
    final Object data;

    BackgroundTask(BFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        // Checked before and after the work, so a view destroyed meanwhile gets no result.
        if (fragment.isViewDestroyed())
            return;

        Object result = fragment.doInBackground(data);
        if (!fragment.isViewDestroyed()) {
            Activity activity = fragment.activity;
            if (null != activity) {
                activity.runOnUiThread(new ResultDispatcher(this, result));
            }
        }
    }
}
