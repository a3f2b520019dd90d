/*
 * Shows subclass content as a bottom sheet inside a dialog window that fills the screen.
 * onCreateView inflates the sheet layout, attaches a BottomSheetBehavior to the rounded sheet and
 * adds the view from createContentView at bottom gravity. It also connects outside touches, swipes
 * and the accessibility action to dismissal. The window stays MATCH_PARENT in both directions,
 * while getSheetWidth and getSheetHeight size the content, and onConfigurationChanged reapplies
 * them when the orientation flips. Outside touches, the accessibility action and swipes all reach
 * performDismiss, which may first animate the sheet to hidden and let sheetCallback finish the
 * dismissal.
 */
package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.videoeditor.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import resources.Ids;
import resources.Layouts;

import com.prisario.videoeditor.utils.ScreenUtil;

public abstract class BBottomSheetDialog<T extends BActivity> extends BDialog<T> {

    /**
     * Runs when the sheet settles in STATE_HIDDEN after a drag or an animation. performDismiss
     * then sees the hidden state and goes straight to the dialog's own dismiss, so the two never
     * call each other in a loop.
     */
    @NonNull
    protected final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                performDismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
    /**
     * When true and the sheet is hideable, performDismiss first animates the sheet to hidden. The
     * real dismiss then follows from sheetCallback.
     */
    protected boolean hiddenOnDismiss;

    protected FrameLayout rootView;
    protected InterceptTouchCoordinatorLayout coordinatorLayout;
    protected CornerFrameLayout sheetLayout;
    protected BottomSheetBehavior<FrameLayout> sheetBehavior;
    protected View contentView;

    /**
     * Consumes every touch on the outside area. It dismisses only when the dialog is cancelable,
     * resumed and set to cancel on outside touch, so touches while paused or non-cancelable are
     * swallowed with no effect.
     */
    private boolean dismissOnTouch(View v, MotionEvent e) {
        if (isCancelable() && isResumed() && isCanceledOnTouchOutside()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    private static boolean consumeTouch(View v, MotionEvent e) {
        // Prevent touch events from passing through to the dialog
        return true;
    }

    /**
     * Returning false passes true to the coordinator's intercept flag. It also keeps the sheet
     * non-hideable, both in onCreateView and in setCancelable, so dragging cannot hide it.
     */
    protected boolean isSwipeable() {
        return true;
    }

    /**
     * Only the first call, from onCreateView with configChange false, changes the behavior. The
     * sheet opens expanded, and with peek height Integer.MAX_VALUE plus skipCollapsed a downward
     * drag goes to hidden instead of stopping at a collapsed height. Calls from onLandscapeChanged
     * pass true and change nothing here unless a subclass overrides this.
     */
    protected void setupBehavior(BottomSheetBehavior<FrameLayout> behavior, boolean isLandscape, boolean configChange) {
        if (!configChange) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);// 直接设为展开状态
            behavior.setPeekHeight(Integer.MAX_VALUE);
            behavior.setSkipCollapsed(true);
        }
    }

    /**
     * Returned to BDialog.onViewCreated, so the background drawable goes on the rounded sheet
     * rather than on the full-screen root.
     */
    @Override
    @NonNull
    protected View getContentView(View parentView) {
        return sheetLayout;
    }

    // bottom sheet 统一用全屏宽度
    @Override
    protected final int getDialogWidth(@NonNull Configuration config) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Width of the content view inside the sheet, separate from the window width. It is used when
     * the content is added and again after an orientation flip.
     */
    protected int getSheetWidth(@NonNull Configuration config) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The window fills the screen so the sheet can slide within it. getSheetHeight sizes the
     * visible content and wraps it by default.
     */
    @Override
    protected final int getDialogHeight(@NonNull Configuration config) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getSheetHeight(@NonNull Configuration config) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The returned view is added to sheetLayout with getSheetWidth, getSheetHeight and bottom
     * gravity only if it has no parent yet, so an implementation may attach it to parent itself.
     */
    protected abstract View createContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @Nullable Bundle savedInstanceState);

    /**
     * Final, so BDialog picks bottom gravity and Styles.animation_bottom for this window.
     */
    @Override
    protected final boolean isBottomSheet() {
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        final boolean isLandscape = ScreenUtil.isLandscape(newConfig);
        // landscape still holds the old orientation here, because BDialog's onConfigurationChanged
        // updates it. This comparison must therefore run before the super call.
        if (landscape != isLandscape && contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = getSheetWidth(newConfig);
            lp.height = getSheetHeight(newConfig);
            contentView.setLayoutParams(lp);
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and returned as the fragment view. The window size comes from
        // getDialogWidth and getDialogHeight, both MATCH_PARENT.
        rootView = (FrameLayout) inflater.inflate(Layouts.dialog_bottom_sheet, null);

        coordinatorLayout = rootView.findViewById(Ids.bottom_sheet_coordinator);
        coordinatorLayout.setInterceptTouchEvent(!isSwipeable());

        sheetLayout = rootView.findViewById(Ids.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(sheetLayout);
        // Dragging can hide the sheet only when it is both swipeable and cancelable; setCancelable
        // keeps this in step later.
        sheetBehavior.setHideable(isSwipeable() && isCancelable());
        sheetBehavior.addBottomSheetCallback(sheetCallback);
        // Uses the orientation cached by BDialog.onAttach.
        setupBehavior(sheetBehavior, landscape, false);

        float[] sheetCornerRadii = getCornerRadii();
        if (sheetCornerRadii != null) {
            sheetLayout.setRadiusArray(sheetCornerRadii);
        }

        contentView = createContentView(inflater, sheetLayout, savedInstanceState);
        if (contentView.getParent() == null) {
            // The configuration is read from the activity because no Configuration is passed in
            // here.
            Configuration configuration = activity.getResources().getConfiguration();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    getSheetWidth(configuration),
                    getSheetHeight(configuration));
            lp.gravity = Gravity.BOTTOM;
            sheetLayout.addView(contentView, lp);
        }

        rootView.findViewById(Ids.touch_outside)
                .setOnTouchListener(this::dismissOnTouch);
        sheetLayout.setOnTouchListener(BBottomSheetDialog::consumeTouch);

        // The accessibility dismiss action is offered and honoured only while cancelable, matching
        // the outside-touch and swipe rules.
        ViewCompat.setAccessibilityDelegate(sheetLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && isCancelable()) {
                    dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the callback stops a later hide from calling performDismiss after the view is
        // gone.
        if (sheetBehavior != null) {
            sheetBehavior.removeBottomSheetCallback(sheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isCustomTheme() {
        return true;
    }

    @Override
    protected void onLandscapeChanged(boolean isLandscape) {
        super.onLandscapeChanged(isLandscape);
        if (null != sheetBehavior) {
            setupBehavior(sheetBehavior, isLandscape, true);
        }
    }

    /**
     * BDialog.onCreate calls this before onCreateView, when sheetBehavior is still null.
     * onCreateView then sets hideable itself.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (null != sheetBehavior && isSwipeable()) {
            sheetBehavior.setHideable(cancelable);
        }
    }

    /**
     * Example: with hiddenOnDismiss true and the sheet expanded, a first call sets STATE_HIDDEN.
     * When the animation ends, sheetCallback calls back in, the state is now hidden, and the else
     * branch runs the real dismiss.
     */
    @Override
    protected void performDismiss() {
        if (null != sheetBehavior && hiddenOnDismiss && sheetBehavior.isHideable()
                && sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.performDismiss();
        }
    }

    /**
     * Override to round the sheet's corners; null leaves the sheet's radii untouched.
     */
    protected float[] getCornerRadii() {
        return null;
    }

}
