/*
 * Base activity for the app's screens. It forwards lifecycle events to ActivityLifecycleHelper and
 * initializes ads and SDKs on a fresh creation. It also manages one shared loading dialog and
 * reloads the current editing project from MediaDataRepository using the project id and surface
 * size saved in onSaveInstanceState. A crash handler, installed in onResume and removed in
 * onPause, reposts uncaught errors to the main thread: a crash on a GL thread saves project data
 * and returns to MainActivity, while other crashes only show a toast. onInitView registers the
 * event bus and calls onBeforeInit; onInitData runs preInit, handleIntent and restoreProject in
 * that order. Subclasses adjust behaviour through the overridable boolean and colour hooks.
 */
package com.prisario.videoeditor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.AppConfig;
import config.AppInitializer;

import com.prisario.videoeditor.utils.DebugLog;

import com.prisario.base.activity.BActivity;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.activity.MainActivity;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.model.AdManager;
import com.prisario.videoeditor.utils.KotlinBridge;
import com.prisario.videoeditor.utils.ProjectDataHelper;
import com.prisario.videoeditor.view.dialog.DownloadADDialog;
import com.prisario.videoeditor.view.LoadingDialog;
import com.lb.library.permission.EasyPermissions;

import common.SdkCallback;

import crash.CrashHandler;

import kotlinx.coroutines.GlobalScope;

import sdk.SdkManager;

import options.SdkOptions;

import ads.AdsManager;

import photo.video.maker.music.slideshow.R;

import toast.ToastUtils;
import util.WindowUtils;

import lifecycle.ActivityLifecycleHelper;

public abstract class BaseActivity extends BActivity {
    public static final String[] storagePermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    /**
     * When true, setupSystemBars runs again each time the window regains focus, and
     * applyWindowStyle is skipped.
     */
    protected boolean fullScreen = false;
    /** The content view, set before shouldFitSystemWindows is asked. */
    protected View rootView;
    /**
     * A single dialog reused by every show method. It is replaced only when null or expired.
     */
    public LoadingDialog loadingDialog;

    private static void forceSaveData() {
        MediaDataRepository.getInstance().forceSave2Local();
    }

    /**
     * Saves, then tears down the repository's per-thread state. It is used only after a crash on a
     * GL thread.
     */
    private static void saveAndReleaseData() {
        MediaDataRepository.getInstance().save2Local();
        MediaDataRepository.getInstance().onDestroyCurrentThread();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes the activities above MainActivity and passes it the
     * recover extra. This activity then finishes itself.
     */
    private void restartMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("recover", true);
        startActivity(intent);
        finish();
    }

    private void showErrorToast() {
        ToastUtils.show(this, getString(R.string.app_error));
    }

    /**
     * Runs on the main thread because postUncaughtError posts it there. Anything thrown while
     * handling is only printed, so the handler cannot fail in turn.
     */
    private void handleUncaughtError(Throwable throwable, Thread thread) {

        try {

            if (isLoadingShowing()) {

                dismissLoading();
            }
            DebugLog.error("BaseActivity", throwable);
            // A thread named like GLSurfaceView's render thread means rendering failed. In that
            // case project data is saved on the IO dispatcher under this activity's lifecycle, and
            // the app goes back to MainActivity. A crash on any other thread only shows a toast.
            if (thread.getName().contains("GLThread")) {

                KotlinBridge.INSTANCE.launchWithLifecycle(this, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> {
                    saveAndReleaseData();
                });
                runOnUiThread(this::restartMainActivity);
            } else {
                runOnUiThread(this::showErrorToast);
            }
        } catch (Throwable throwable1) {

            throwable1.printStackTrace();
        }
    }

    private void postUncaughtError(Thread thread, Throwable throwable) {

        // Reposting to the main looper lets dialog, toast and startActivity calls run on the main
        // thread, whichever thread crashed.
        new Handler(Looper.getMainLooper()).post(() -> handleUncaughtError(throwable, thread));
    }

    private void registerCrashHandler() {
        // Installed on each resume and removed on pause, so only the foreground activity handles
        // uncaught errors.
        CrashHandler.install((thread, throwable) -> postUncaughtError(thread, throwable));
    }

    protected void restoreProject(@Nullable Bundle savedInstanceState) {

        // Does nothing while the repository still has data. With empty data and a saved bundle,
        // the project is reloaded by its saved id. Without a bundle, the user gets a data-invalid
        // toast and is sent back to MainActivity.
        if (MediaDataRepository.getInstance().getDataOperate().isEmpty()) {
            if (savedInstanceState != null) {
                final String projectId = (String) savedInstanceState.get("key_project");
                MediaDataRepository.getInstance().local2Current(ProjectDataHelper.getProjectById(projectId), new MediaDataRepository.LoadDBSuccess() {
                    @Override
                    public void fail() {
                        // The no-argument failure delegates to fail(String) with an empty message,
                        // sharing one recovery path.
                        fail("");
                    }

                    @Override
                    public void onSuccess(boolean needSatModel) {
                        DebugLog.info(getClass().getSimpleName(), "checkMediaDataGC.....reloadDataSusucess.........");

                        MediaDataRepository.getInstance().setDefaultMusic();
                        // Saved sizes fill in only zero values, so a size already known in this
                        // process is kept. A key that was never saved reads back as 0.
                        if (AppConfig.surfaceWidth == 0) {
                            AppConfig.surfaceWidth = savedInstanceState.getInt("key_surface_w");
                        }
                        if (AppConfig.surfaceHeight == 0) {
                            AppConfig.surfaceHeight = savedInstanceState.getInt("key_surface_h");
                        }
                        onProjectRestored(savedInstanceState);
                    }

                    @Override
                    public void fail(@NonNull String msg) {
                        // The failure callback may arrive off the main thread, so the toast,
                        // clearing and navigation are posted to it.
                        runOnUiThread(() -> {
                            ToastUtils.show(BaseActivity.this, getString(R.string.data_invalid));
                            MediaDataRepository.getInstance().clearData();
                            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        });
                    }
                });
            } else {
                DebugLog.info(getClass().getSimpleName(), "checkMediaDataGC.....mainpage.........");
                ToastUtils.show(this, getString(R.string.data_invalid));
                MediaDataRepository.getInstance().clearData();

                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Hook run after a successful reload, receiving the same bundle that restoreProject got.
     */
    public void onProjectRestored(Bundle savedInstanceState) {
    }

    public void dismissLoading() {
        // Skipped while finishing, so a closing activity never dismisses its dialog here.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    protected void handleIntent(Intent intent) {
    }

    @ColorInt
    public int getStatusBarColor() {
        return 0;
    }

    public DownloadADDialog getAdDialog() {
        return null;
    }

    @ColorInt
    public int getNavigationBarColor() {
        return 0;
    }

    protected void onBeforeInit(Bundle savedInstanceState) {
    }

    /**
     * When true, onSaveInstanceState also force-saves data on the IO dispatcher in GlobalScope,
     * which is not tied to this activity's lifecycle.
     */
    protected boolean shouldSaveDataOnSave() {
        return false;
    }

    public boolean shouldHideNavigation() {
        return false;
    }

    /**
     * Read once in createContentView.
     */
    protected boolean shouldFitSystemWindows() {
        return true;
    }

    public boolean shouldUseLightStatusBar() {
        return false;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean shouldApplyWindowStyle() {
        return true;
    }

    public boolean isLoadingShowing() {
        if (loadingDialog == null) {
            return false;
        } else {
            return loadingDialog.isShowing();
        }
    }

    protected boolean needsEventBus() {
        return false;
    }

    protected void preInit() {
    }

    public void startActivityClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @NonNull
    public final <I, O> ActivityResultLauncher<I> registerResultLauncher
            (@NonNull ActivityResultContract<I, O> contract, @NonNull ActivityResultCallback<O> callback) {

        return registerForActivityResult(contract, callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AdManager.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void onFocusStateChanged(boolean hasFocus) {
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
    }

    public void showLoading(final String text) {
        // Does nothing once the activity is finishing or destroyed. The dialog may be created on
        // the calling thread but is always shown on the main thread, stretched to fill the window
        // after show.
        if (!isFinishing() && !isDestroyed()) {
            if (loadingDialog == null || loadingDialog.isExpired()) {
                this.loadingDialog = new LoadingDialog(this);
            }
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may finish before the posted runnable runs, so the state is
                        // checked again there.
                        if (isFinishing() || isDestroyed()) {
                            dismissLoading();
                            return;
                        }
                        loadingDialog.setLoadingText(text);
                        loadingDialog.show();
                        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                    }
                });
            } else {
                this.loadingDialog.setLoadingText(text);
                this.loadingDialog.show();
                loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void showDismissableLoading(final String text, boolean dismissable) {
        if (!isFinishing() && !isDestroyed()) {
            // The dismissable flag is set straight away, even when showing is posted to the main
            // thread. The dismiss listener resets it, so the next show is not dismissable unless
            // asked again.
            if (loadingDialog == null || loadingDialog.isExpired()) {
                this.loadingDialog = new LoadingDialog(this);
            }
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setLoadingText(text);
                        loadingDialog.show();
                    }
                });
            } else {
                this.loadingDialog.setLoadingText(text);
                this.loadingDialog.show();
            }
            if (dismissable) {
                loadingDialog.setDismissable(true);
            }
            this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog.setDismissable(false);
                }
            });
        }
    }

    public void showCancelableLoading(boolean canceledOnTouchOutside, final String text) {
        if (!isFinishing() && !isDestroyed()) {
            if (loadingDialog == null || loadingDialog.isExpired()) {
                // The text and the touch-outside flag reach the constructor only when a new dialog
                // is built. A reused dialog keeps its earlier touch-outside setting.
                this.loadingDialog = new LoadingDialog(this, text, canceledOnTouchOutside);
            }
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setLoadingText(text);
                        loadingDialog.show();
                    }
                });
            } else {
                this.loadingDialog.setLoadingText(text);
                this.loadingDialog.show();
            }
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        ActivityLifecycleHelper.onCreate(this, savedInstanceState);
        // Lifecycle forwarding always happens. Ad, app and SDK initialization run only on a fresh
        // creation, not a recreation, and only while ads are not ready yet.
        if (!isRecreated() && !AdManager.isAdReady()) {
            AdManager.initAds(getApplicationContext());
            AdManager.onContextReady(getApplicationContext());
            AdsManager.getInstance().init(this, true);
            AppInitializer.getInstance().init(getApplicationContext());

            SdkManager.init(getApplicationContext(),
                    new SdkOptions()
                            .setFlags(295)
                            .setCallback(new SdkCallback())
                            .setEnabled(true));
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ActivityLifecycleHelper.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);

        // Mirrors the registration in onInitView under the same hook.
        if (needsEventBus()) {
            AppBus.getInstance().unregister(this);
        }
        dismissLoading();
        if (loadingDialog != null) {
            // Clears the listener after dismissing, so the dialog stops calling back into this
            // activity.
            loadingDialog.setOnDismissListener(null);
        }
        super.onDestroy();
        DebugLog.info(getClass().getSimpleName(), "onDestroy..............");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.info(getClass().getSimpleName(), "onNewIntent..............");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.info(getClass().getSimpleName(), "onPause..............");

        // Pairs with registerCrashHandler in onResume: a paused activity no longer handles
        // crashes.
        CrashHandler.uninstall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.d(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.info(getClass().getSimpleName(), "onPause..............");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle outState) {
        super.onRestoreInstanceState(outState);
        DebugLog.info(getClass().getSimpleName(), "onRestoreInstanceState..............");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The project id and nonzero surface sizes are stored for restoreProject. Zero sizes are
        // left out, so a later getInt on them gives 0.
        outState.putString("key_project", MediaDataRepository.getInstance().getProjectID());
        if (AppConfig.surfaceWidth != 0) {
            outState.putInt("key_surface_w", AppConfig.surfaceWidth);
        }
        if (AppConfig.surfaceHeight != 0) {
            outState.putInt("key_surface_h", AppConfig.surfaceHeight);
        }
        if (shouldSaveDataOnSave()) {
            KotlinBridge.INSTANCE.launch(GlobalScope.INSTANCE, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> {
                forceSaveData();
            });
        }
        DebugLog.info(getClass().getSimpleName(), "onSaveInstanceState..............");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        ActivityLifecycleHelper.onResume(this);
        super.onResume();
        // startTime is set by its field initializer when the instance is built, so the log shows
        // milliseconds since construction.
        DebugLog.info(getClass().getSimpleName(), "resume_time.............." + (System.currentTimeMillis() - startTime));
        registerCrashHandler();
    }

    long startTime = System.currentTimeMillis();

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.info(getClass().getSimpleName(), "onStart..............");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.info(getClass().getSimpleName(), "onStop..............");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Full-screen activities repeat their bar setup each time focus returns.
        if (hasFocus && fullScreen) {
            setupSystemBars(null);
        }
    }

    @Override
    protected View createContentView() {
        View contentView = super.createContentView();
        rootView = contentView;
        // Fitting system windows is on by default; subclasses opt out through
        // shouldFitSystemWindows.
        if (shouldFitSystemWindows()) {
            contentView.setFitsSystemWindows(true);
        }
        return contentView;
    }

    public View getContentView() {
        return rootView;
    }

    @Override
    public void recreate() {
        super.recreate();
        DebugLog.info(getClass().getSimpleName(), "recreate..............");
    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        if (needsEventBus()) {
            AppBus.getInstance().register(this);
        }
        onBeforeInit(savedInstanceState);
    }

    @Override
    protected void onInitData(@Nullable Bundle savedInstanceState) {
        preInit();
        handleIntent(getIntent());
        restoreProject(savedInstanceState);
    }

    @Override
    public void setupSystemBars(@Nullable Bundle savedInstanceState) {
        // isStatusBarEnabled comes from BActivity. The light-status flag is passed for both bar
        // styles, with the colours from the two colour hooks.
        if (isStatusBarEnabled()) {
            WindowUtils.setupBars(this, isLightStatusBar(), getNavigationBarColor(), true, isLightStatusBar(), getStatusBarColor());
        }
        if (shouldHideNavigation()) {
            WindowUtils.hideNavigationBar(this);
        }

        if (shouldUseLightStatusBar()) {
            WindowUtils.setLightStatusBar(this, true);
        }
        if (!fullScreen && shouldApplyWindowStyle()) {
            WindowUtils.applyWindowStyle(getWindow(), true);
        }
    }
}
