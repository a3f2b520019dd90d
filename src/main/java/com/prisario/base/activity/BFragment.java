/*
 * Base fragment that inflates its layout by id, keeps resumed and orientation flags, and runs
 * one-off background work. onCreateView resolves the activity, reads the orientation, inflates
 * through createView and marks the view live before handing it to onViewReady.
 * executeBackgroundTask sends a BackgroundTask to BackgroundExecutor. Its result returns on the UI
 * thread via ResultDispatcher to onTaskFinished, and both stages stop once viewDestroyed is true.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import executor.BackgroundExecutor;

import task.TaskQueue;

import com.prisario.videoeditor.utils.ScreenUtil;

public abstract class BFragment<T extends BActivity> extends Fragment {

    protected T activity;
    private TaskQueue lifecycleHelper;
    protected View rootView;

    protected boolean resumed, landscape;
    /**
     * Starts true, so isViewDestroyed reports true before the first onCreateView, and
     * BackgroundTask drops any work posted earlier.
     */
    private boolean viewDestroyed = true;

    protected abstract int getLayoutId();

    /**
     * Inflates with no parent, so the root's layout attributes are not applied as layout params.
     * Override to build the view another way.
     */
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState);

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    @Nullable
    @Override
    public Context getContext() {
        return activity;
    }

    protected void onLandscapeChanged(boolean isLandscape) {
    }

    @Override
    public void onAttach(Activity activity) {
        // Unchecked cast to T. onCreate and onCreateView fall back to getActivity if this field is
        // still null.
        this.activity = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = ScreenUtil.isLandscape(newConfig);
        if (landscape != newLandscape) {
            landscape = newLandscape;
            onLandscapeChanged(newLandscape);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == activity) {
            activity = (T) getActivity();
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == activity) {
            activity = (T) getActivity();
        }
        landscape = ScreenUtil.isLandscape(activity.getResources().getConfiguration());
        rootView = createView(inflater);
        viewDestroyed = false;
        onViewReady(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // 检测onDestroyView是否被调用
        viewDestroyed = true;
        if (null != lifecycleHelper) {
            lifecycleHelper.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (null != lifecycleHelper) {
            lifecycleHelper.onResume();
        }
    }

    protected void runInBackground() {
        executeBackgroundTask(null);
    }

    /**
     * doInBackground receives data, and onTaskFinished later gets the same data with the result on
     * the UI thread. Either step is skipped if the view is destroyed in between.
     */
    protected void executeBackgroundTask(Object data) {
        BackgroundExecutor.get().execute(new BackgroundTask(this, data));
    }

    /**
     * Runs inside BackgroundTask.run on the executor's thread; the return value is passed to
     * onTaskFinished.
     */
    protected Object doInBackground(Object data) {
        return null;
    }

    protected void onTaskFinished(Object data, Object result) {
    }

    public void goBack() {
        activity.onBackPressed();
    }

}
