/*
 * Runs on the UI thread and hands the fragment its original data and result, unless the view was
 * destroyed first.
 */
package com.prisario.base.activity;

class ResultDispatcher implements Runnable {
    final BackgroundTask task;
    final Object result;

    ResultDispatcher(BackgroundTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.fragment.isViewDestroyed())
            return;

        task.fragment.onTaskFinished(task.data, result);
    }
}
