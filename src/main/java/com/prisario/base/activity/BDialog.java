/*
 * Base DialogFragment that ties the dialog to a typed host activity, sizes and styles its window,
 * and guards showing and dismissing against saved instance state. onAttach caches the activity and
 * orientation. onGetLayoutInflater applies system bar and fullscreen settings once the Dialog
 * exists, and onStart applies gravity, size, dim, soft input mode and animations. onViewCreated
 * puts the background drawable on the view from getContentView. An orientation flip resizes the
 * window and calls the onLandscapeChanged hook, and show calls are skipped once state is saved
 * while dismissals are queued on the activity and later run performDismiss.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import resources.Styles;

import task.TaskQueue;

import util.WindowUtils;
import com.prisario.videoeditor.utils.ScreenUtil;

public abstract class BDialog<T extends BActivity> extends DialogFragment {
    /**
     * Cached in onAttach and returned by getContext. It stays null before attach, and dismiss
     * calls do nothing in that case.
     */
    protected T activity;
    /**
     * Orientation at attach time, updated by onConfigurationChanged only when it actually flips.
     */
    protected boolean landscape;
    private boolean viewDestroyed = true;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Applied by onViewCreated to the view chosen by getContentView; onStart makes the window
     * background itself transparent.
     */
    protected abstract Drawable getBackgroundDrawable();

    protected void applyBackground(View view) {
        WindowUtils.setBackground(view, getBackgroundDrawable());
    }

    /**
     * Dims the window behind the dialog, applied in applyLayoutParams; 0.35 darkens it by 35%.
     */
    protected float getDimAmount() {
        return 0.35f;
    }

    @NonNull
    protected View getContentView(View parentView) {
        return parentView;
    }

    protected int getGravity() {
        return isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * Bottom sheets span the full width. Other dialogs take ScreenUtil.getScaledScreenWidth with
     * factor 0.90f for the given configuration, recomputed when the orientation flips.
     */
    protected int getDialogWidth(@NonNull Configuration config) {
        return isBottomSheet() ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtil.getScaledScreenWidth(activity, config, 0.90f);
    }

    protected int getDialogHeight(@NonNull Configuration config) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowAnimations() {
        return isBottomSheet() ? Styles.animation_bottom : Styles.animation_center;
    }

    protected boolean isBottomSheet() {
        return false;
    }

    public boolean isFullscreen() {
        return false;
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    public int getWindowFlags() {
        return 0;
    }

    /**
     * Derived from getWindowFlags through WindowUtils.isLightColor, just as isLightStatusBar is
     * derived from getDecorFlags.
     */
    public boolean isLightNavigationBar() {
        return WindowUtils.isLightColor(this.getWindowFlags());
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return WindowUtils.isLightColor(getDecorFlags());
    }

    protected int getDecorFlags() {
        return 0;
    }

    /**
     * -1 means keep the window's own soft input mode; applyLayoutParams skips the assignment for
     * it.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    /**
     * Returns the cached activity rather than the host's context, so it is null until onAttach
     * runs.
     */
    @Override
    @Nullable
    public Context getContext() {
        return activity;
    }

    protected boolean isCustomTheme() {
        return false;
    }

    /**
     * When isCustomTheme is false, this falls back to the theme set in onCreate, the Holo light
     * dialog style. A custom theme also turns on system bar styling in applyWindowSettings.
     */
    @Override
    public int getTheme() {
        return isCustomTheme() ? Styles.theme_dialog : super.getTheme();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: the host activity must be an instance of T, since a mismatch only shows
        // up where activity is used as T.
        this.activity = (T) activity;
        landscape = ScreenUtil.isLandscape(this.activity.getResources().getConfiguration());
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = ScreenUtil.isLandscape(newConfig);
        // Only a real orientation flip resizes the window and fires onLandscapeChanged; other
        // configuration changes are ignored here.
        if (landscape != newLandscape) {
            landscape = newLandscape;
            Window window = getDialog().getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = getDialogWidth(newConfig);
                    lp.height = getDialogHeight(newConfig);
                    window.setAttributes(lp);
                }
            }
            onLandscapeChanged(newLandscape);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before DialogFragment builds its Dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        setShowsDialog(true);
        // Subclasses overriding setCancelable receive this call before any view exists.
        setCancelable(true);
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The super call is where DialogFragment builds its Dialog when showing as a dialog.
        // refreshWindow can only find a window after it, and this all happens before onStart.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        refreshWindow();
        return inflater;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    applyLayoutParams(lp);
                    window.setAttributes(lp);
                }

                // Pairs with applyWindowSettings, which set FLAG_NOT_FOCUSABLE when the window was
                // prepared; onStart clears it again here.
                if (isFullscreen())
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // Transparent, so only the drawable from getBackgroundDrawable, set on the content
                // view, is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // 这里设置，确保在背面点击，dialog可以消失
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewDestroyed = false;
        // For bottom sheets this is the sheet layout, not the full-screen root.
        View contentView = getContentView(view);
        applyBackground(contentView);
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onLandscapeChanged(boolean isLandscape) {
    }

    /**
     * Does nothing until a Dialog with a window exists. Callers can run it again to reapply system
     * bar settings after the flags change.
     */
    public void refreshWindow() {
        Dialog dialog = getDialog();
        if (null == dialog) return;
        Window window = dialog.getWindow();
        if (null == window) return;

        applyWindowSettings(dialog, window);
    }

    protected void applyLayoutParams(@NonNull WindowManager.LayoutParams lp) {
        // Example for a bottom sheet: gravity BOTTOM, width and height MATCH_PARENT from its final
        // overrides, dim 0.35, animations Styles.animation_bottom.
        lp.gravity = getGravity();
        Configuration configuration = activity.getResources().getConfiguration();
        lp.width = getDialogWidth(configuration);
        lp.height = getDialogHeight(configuration);
        lp.horizontalMargin = 0;
        lp.dimAmount = getDimAmount();
        int softInputMode = getSoftInputMode();
        if (-1 != softInputMode) {
            lp.softInputMode = softInputMode;
        }
        lp.windowAnimations = getWindowAnimations();
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns -1 without committing when the attached activity's state is already saved.
        if (null != activity && activity.isInstanceStateSaved()) {
            return -1;
        }

        return super.show(transaction, tag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // When state is saved the show is skipped silently, with no exception or return value to
        // report it.
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (!manager.isStateSaved()) {
            super.showNow(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Sends every dismiss through the state-aware path below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (null != activity) {
            // With saved state, the dismiss is queued on the activity as a task named after this
            // class and runs performDismiss later.
            if (activity.isInstanceStateSaved()) {
                // Defer the dismiss until the activity can run it
                activity.postTask(new TaskQueue.NamedRunnable("dismiss-" + this.getClass().getName()) {
                    @Override
                    public void run() {
                        performDismiss();
                    }
                }, true);
            } else {
                performDismiss();
            }
        }
    }

    /**
     * Subclasses hook here; BBottomSheetDialog may animate the sheet away before calling this.
     */
    protected void performDismiss() {
        super.dismissAllowingStateLoss();
    }

    protected void applyWindowSettings(@NonNull Dialog dialog, @NonNull Window window) {
        // System bar styling applies only with the custom theme.
        if (isCustomTheme()) {
            WindowUtils.applySystemBars(window, isLightStatusBar(), getDecorFlags(), isTransparentStatusBar(), isLightNavigationBar(), getWindowFlags());
        }
        if (isFullscreen()) {
            // Fullscreen hides the navigation bar in sticky immersive mode and makes the window
            // non-focusable until onStart clears that flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
