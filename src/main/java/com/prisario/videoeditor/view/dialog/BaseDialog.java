/*
 * Base for centered app dialogs. On creation it inflates the subclass layout, lets the subclass
 * bind views from it, then sizes and styles the window from a set of hooks. Subclasses supply the
 * layout through getLayoutId and may override gravity, width, height, background and outside-touch
 * cancelling; dim amount and animation style are fixed here. When immersive is set, show makes the
 * window unfocusable just long enough for the immersive flags to take effect before it appears.
 */
package com.prisario.videoeditor.view.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.content.res.AppCompatResources;

import photo.video.maker.music.slideshow.R;

import com.prisario.videoeditor.utils.ScreenUtil;
import util.WindowUtils;

public abstract class BaseDialog extends AppCompatDialog {
    protected Activity activity;
    protected boolean immersive = false;
    private View contentView;

    protected BaseDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    protected Drawable getWindowBackground() {
        return AppCompatResources.getDrawable(activity, R.drawable.round_background);
    }

    protected void onContentViewInflated(View contentView) {

    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    private float getDimAmount() {
        return 0.5f;
    }

    private int getAnimationStyle() {
        return R.style.Animation_Scale;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth() {
        // Defaults to 80% of the screen width, e.g. a 1080 px wide screen gives 864 px; the float
        // product is truncated toward zero.
        return (int) (ScreenUtil.getScreenWidth(activity) * 0.8f);
    }

    protected boolean shouldCancelOnTouchOutside() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Runs before setContentView so subclasses can find their views and attach listeners on
        // the inflated tree before it is attached to the window.
        onContentViewInflated(contentView);
        setContentView(contentView);
        Window window = getWindow();
        // Size comes from the width and height hooks, so a subclass changes the dialog size by
        // overriding those rather than through its layout.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        window.setAttributes(params);
        window.setBackgroundDrawable(getWindowBackground());
        window.setDimAmount(getDimAmount());
        window.setGravity(getGravity());
        window.setWindowAnimations(getAnimationStyle());
        setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
    }

    @Override
    public void show() {
        if (immersive) {
            // The window stays unfocusable while the immersive settings are applied and the dialog
            // is first shown; the flag is cleared right after show so the dialog can take input
            // again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowUtils.applyImmersiveMode(getWindow());
        }
        super.show();
        if (immersive) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    protected abstract int getLayoutId();
}
