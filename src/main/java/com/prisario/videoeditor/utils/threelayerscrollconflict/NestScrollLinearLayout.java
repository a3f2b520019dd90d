/*
 * LinearLayout for the middle of a stack of scrolling views. It feeds every touch event to a
 * NestScrollHelper that it owns, and then lets normal LinearLayout dispatch run.
 */
package com.prisario.videoeditor.utils.threelayerscrollconflict;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import nestscroll.NestScrollHelper;

/** Middle layer of nested scrolling: passes its touch stream through a {@link NestScrollHelper}. */
public class NestScrollLinearLayout extends LinearLayout {
    private final NestScrollHelper touchEventHandler = new NestScrollHelper(true, true, this);

    public NestScrollLinearLayout(Context context) {
        super(context);
    }

    public NestScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event before the children do. Its return value is ignored, so the
        // result always comes from the normal LinearLayout dispatch.
        touchEventHandler.handleDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
