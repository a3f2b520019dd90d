/*
 * Runs a fixed chain of overridable hooks from onCreate and tracks whether state was saved, so UI
 * tasks can wait for the next resume. When splash mode is on, it also polls checkTimeout on the
 * main thread. Every hook does nothing by default, so a subclass overrides only the ones it needs.
 */
package com.prisario.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity of the base layer. onCreate runs the hooks in this order: onPreCreate (true ends
 * the creation and finishes), setupSystemBars, the content view (createContentView from getLayoutId),
 * parseIntent and onInitData, onInitView, the view hooks, the data hooks, then initAds. Tasks posted while the
 * state is saved wait until the activity resumes.
 */
public abstract class BActivity extends AppCompatActivity {
    /**
     * Poll period, in milliseconds, for the splash timeout check.
     */
    private static final long TIMEOUT_CHECK_INTERVAL = 500L;

    /**
     * Set from whether onCreate received a saved-state bundle.
     */
    private boolean recreated;
    private boolean instanceStateSaved;
    /**
     * Holds tasks while the state is saved. They are run and cleared in onPostResume, and dropped
     * in onDestroy.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            // Stops the polling once the activity is finishing or destroyed, since the runnable no
            // longer reposts itself.
            if (isFinishing() || isDestroyed()) return;
            checkTimeout();
            // Reposts itself, so checkTimeout runs about every 500 ms until it is stopped here or
            // in onDestroy.
            handler.postDelayed(this, TIMEOUT_CHECK_INTERVAL);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Recorded first, so onPreCreate can already call isRecreated.
        recreated = savedInstanceState != null;
        if (onPreCreate(savedInstanceState)) {
            // super.onCreate still runs before finish, because an activity whose onCreate skips it
            // fails with a SuperNotCalledException.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        if (keepScreenOn()) {
            // Keeps the screen awake for as long as this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initWindow(savedInstanceState);
        setupSystemBars(savedInstanceState);
        if (!checkIntentData(savedInstanceState)) {
            finish();
            return;
        }
        // The content view comes first: screens read their views (binding) in parseIntent and handleIntent.
        View contentView = createContentView();
        setContentView(contentView);
        parseIntent(getIntent());
        // parseIntent and getIntentExtras both receive the launching intent, in that order, before
        // any data hook runs.
        getIntentExtras(getIntent());
        onInitData(savedInstanceState);
        onInitView(savedInstanceState);
        onBindView(contentView, savedInstanceState);
        initView(contentView, savedInstanceState);
        initViews(contentView, savedInstanceState);
        onViewReady(contentView, savedInstanceState);
        onViewCreated(contentView, savedInstanceState);
        bindView(contentView, savedInstanceState);
        onInitViews(contentView, savedInstanceState);
        // The one-argument initView overload runs after all the view hooks, and the data hooks
        // follow it.
        initView(savedInstanceState);
        initData(savedInstanceState);
        initEventAndData(savedInstanceState);
        afterCreate(savedInstanceState);
        // Ads start only after every view hook and data hook has run.
        initAds();
        if (isSplashEnabled()) {
            // The first check comes after 500 ms, and the runnable then keeps rescheduling itself.
            handler.postDelayed(timeoutCheck, TIMEOUT_CHECK_INTERVAL);
        }
    }

    /**
     * Runs before super.onCreate; returning true stops the creation and finishes the activity.
     */
    protected boolean onPreCreate(@Nullable Bundle savedInstanceState) {
        return false;
    }

    /**
     * True when the activity is created again from saved state.
     */
    public boolean isRecreated() {
        return recreated;
    }

    public boolean isInstanceStateSaved() {
        return instanceStateSaved;
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected View createContentView() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // The layout is inflated without a parent, so the root's layout_ attributes are
            // dropped. setContentView then sizes it to fill the content area.
            return getLayoutInflater().inflate(layoutId, null);
        }
        // With no layout id (0, the default), the screen gets an empty FrameLayout for the hooks
        // to fill.
        return new FrameLayout(this);
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public void setupSystemBars(@Nullable Bundle savedInstanceState) {
    }

    protected boolean keepScreenOn() {
        return false;
    }

    protected void initWindow(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returning false finishes the activity before its views are made.
     */
    protected boolean checkIntentData(@Nullable Bundle savedInstanceState) {
        return true;
    }

    protected void parseIntent(@Nullable Intent intent) {
    }

    protected void getIntentExtras(@Nullable Intent intent) {
    }

    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitView(@Nullable Bundle savedInstanceState) {
    }

    protected void onBindView(View view, Bundle savedInstanceState) {
    }

    protected void initView(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void onViewReady(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void bindView(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void onInitViews(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void initEventAndData(@Nullable Bundle savedInstanceState) {
    }

    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    public void initAds() {
    }

    public void releaseAds() {
    }

    /**
     * When true, checkTimeout is called every half second until the activity finishes.
     */
    protected boolean isSplashEnabled() {
        return false;
    }

    public void checkTimeout() {
    }

    /**
     * Runs the task now, or, when whenResumed is set and the state is already saved, once the
     * activity resumes.
     */
    public void postTask(@NonNull Runnable task, boolean whenResumed) {
        // A task posted with whenResumed after onSaveInstanceState waits. A task posted after
        // onStart runs at once, even before onResume.
        if (whenResumed && instanceStateSaved) {
            pendingTasks.add(task);
        } else {
            task.run();
        }
    }

    public void runTask(@NonNull Runnable task) {
        // Always waits while the state is saved.
        postTask(task, true);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Set before super, so tasks posted from this point on are queued.
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Cleared on start and again on resume, so tasks posted from either point run immediately.
        instanceStateSaved = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        instanceStateSaved = false;
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The list is copied and cleared before running. Each queued task therefore runs once, and
        // the loop never walks a list that changes under it.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poll, so the handler no longer holds a reference to this activity
        // after destruction.
        handler.removeCallbacks(timeoutCheck);
        pendingTasks.clear();
        // releaseAds pairs with the initAds call at the end of onCreate.
        releaseAds();
        super.onDestroy();
    }
}
