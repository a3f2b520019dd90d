/*
 * Wraps a PopupWindow whose settings are collected by Builder and applied in create(). The builder
 * copies the dimming choice, the dim alpha and the dismiss listener into the instance. When the
 * popup is shown and dimming is on, the owning activity's window alpha drops to bgAlpha. Every
 * dismissal sets the window back to alpha 1 and then calls the caller's listener. The window is
 * reached by unwrapping the context down to an Activity, and when no Activity is found the dimming
 * steps do nothing. PopupWindowBuilder is the same builder under a second name.
 */
package com.prisario.videoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through a builder (content, size, focus, animation), which can dim the
 * activity behind it while it shows.
 */
public class ClipProgressDialog {
    private final Context context;
    private final PopupWindow popupWindow;
    /**
     * Both this flag and bgAlpha are set only by Builder.create() and are read when the popup is
     * shown.
     */
    private boolean backgroundDark;
    private float bgAlpha = 0.7f;
    private PopupWindow.OnDismissListener onDismissListener;

    private ClipProgressDialog(Context context, View contentView, int width, int height) {
        this.context = context;
        popupWindow = new PopupWindow(contentView, width, height);
        // The transparent background means only the content view is visible around the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener field is read when dismissal happens, not when the lambda is created. So
        // the value that create() assigns after construction is the one that gets called.
        popupWindow.setOnDismissListener(() -> {
            // This always runs on dismiss, dimmed or not, so the activity always ends at full
            // opacity with the dim flag cleared.
            setWindowAlpha(1f);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dimming is applied before the popup appears. With the default 0.7, the activity window
        // shows at 70% alpha behind it.
        if (backgroundDark) {
            setWindowAlpha(bgAlpha);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        if (backgroundDark) {
            setWindowAlpha(bgAlpha);
        }
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * An alpha below 1 also sets FLAG_DIM_BEHIND, and 1 clears it. For example, 0.7 dims the
     * window and 1f restores it. A context with no Activity behind it leaves everything unchanged.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = findActivity(context);
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    /**
     * Activity is itself a ContextWrapper, so the loop checks for it before unwrapping one more
     * base-context layer. A null context, or one that is not a wrapper, gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Gathers settings with chainable setters. Several setters are aliases that forward to the
     * same field. Nothing touches a PopupWindow until create().
     */
    public static class Builder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean touchable = true;
        private boolean clippingEnabled = true;
        private boolean backgroundDark;
        private float bgAlpha = 0.7f;
        /**
         * -1 means "not set". create() then leaves the PopupWindow's own animation and soft-input
         * defaults as they are.
         */
        private int animationStyle = -1;
        private int softInputMode = -1;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            contentView = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSize(int width, int height) {
            return size(width, height);
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setClippingEnabled(boolean clippingEnabled) {
            this.clippingEnabled = clippingEnabled;
            return this;
        }

        public Builder enableBackgroundDark(boolean dark) {
            backgroundDark = dark;
            return this;
        }

        public Builder setBackgroundDimEnabled(boolean dark) {
            return enableBackgroundDark(dark);
        }

        public Builder setBgDarkAlpha(float alpha) {
            bgAlpha = alpha;
            return this;
        }

        /** Dims the activity behind the popup to this alpha. */
        public Builder setBgAlpha(float alpha) {
            backgroundDark = true;
            return setBgDarkAlpha(alpha);
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            this.softInputMode = softInputMode;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        /**
         * Each create() call builds a new popup from the current builder values, so one builder
         * can make several independent dialogs. The content view may still be null at this point.
         */
        public ClipProgressDialog create() {
            ClipProgressDialog dialog = new ClipProgressDialog(context, contentView, width, height);
            PopupWindow window = dialog.popupWindow;
            window.setFocusable(focusable);
            window.setOutsideTouchable(outsideTouchable);
            window.setTouchable(touchable);
            window.setClippingEnabled(clippingEnabled);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            if (softInputMode != -1) {
                window.setSoftInputMode(softInputMode);
            }
            dialog.backgroundDark = backgroundDark;
            dialog.bgAlpha = bgAlpha;
            dialog.onDismissListener = onDismissListener;
            return dialog;
        }
    }

    /** The same builder under the name the editor screens use. */
    public static class PopupWindowBuilder extends Builder {
        public PopupWindowBuilder(Context context) {
            super(context);
        }
    }
}
