/*
 * Dialog whose layout is built in code. Inside a centring root, a translucent rounded box holds a
 * ProgressBar and a TextView. Setting the text also shows or hides the label. One flag controls
 * both back-button cancel and outside-touch cancel. The constructor and setDismissable both set
 * the two together. It keeps its activity so callers can check, through isExpired, whether the
 * dialog can still be shown.
 */
package com.prisario.videoeditor.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner with a text under it, built in code. It is not cancelable unless
 * {@link #setDismissable(boolean)} opts in; it expires with the activity that owns it.
 */
public class LoadingDialog extends Dialog {
    private final Activity activity;
    private final TextView textView;

    public LoadingDialog(Activity activity) {
        this(activity, null, false);
    }

    public LoadingDialog(Activity activity, String text, boolean canceledOnTouchOutside) {
        super(activity);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        // The box has a translucent black fill with 8 dp corners and 16 dp padding, making a
        // floating panel.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        box.addView(textView);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // With the window background transparent, only the rounded box is visible and the
            // Dialog's own frame does not show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setLoadingText(text);
        // The single constructor flag controls both back-button cancelling and outside-touch
        // cancelling. The one-argument constructor passes false, so neither works.
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
        // A null or empty text hides the label, leaving the spinner alone in the box.
        textView.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setDismissable(boolean dismissable) {
        setCancelable(dismissable);
        setCanceledOnTouchOutside(dismissable);
    }

    /** True once the owning activity is finishing or destroyed: the dialog cannot be shown any more. */
    public boolean isExpired() {
        // Callers check this before showing the dialog or changing what it shows, since its window
        // belongs to the activity.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
