/*
 * PopupWindow that runs an optional callback just before it closes. Every constructor starts with
 * no listener. setDismissListener installs one, and dismiss calls it before the platform
 * dismissal.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class ActionBeforeDismissPopWindow extends PopupWindow {
    /**
     * May be null, in which case dismiss behaves like a plain PopupWindow.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public ActionBeforeDismissPopWindow() {
        this.dismissListener = null;
    }

    public ActionBeforeDismissPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.dismissListener = null;
    }

    public ActionBeforeDismissPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dismissListener = null;
    }

    public ActionBeforeDismissPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dismissListener = null;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override // android.widget.PopupWindow
    public void dismiss() {
        DismissListener listener = this.dismissListener;
        if (listener != null) {
            // The callback runs before super.dismiss, while the window is still showing. It fires
            // on each call to dismiss, including repeated calls.
            listener.onDismiss();
        }
        super.dismiss();
    }
}
