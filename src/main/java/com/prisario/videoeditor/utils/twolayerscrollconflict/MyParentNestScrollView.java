/*
 * ScrollView that passes each touch to a NestScrollHelper so it can share gestures with a nested
 * scrolling child. The helper sees every dispatched event first. Interception follows the helper's
 * answer whenever it gives one. Once the helper's touch state is above 2, this view scrolls only
 * if the helper allows it.
 */
package com.prisario.videoeditor.utils.twolayerscrollconflict;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import nestscroll.NestScrollHelper;

public final class MyParentNestScrollView extends ScrollView {
    /**
     * The helper is created with this view as its host, and the same helper is exposed through
     * getTouchEventHandler.
     */
    private final NestScrollHelper touchEventHandler = new NestScrollHelper(true, false, this);

    public MyParentNestScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper is updated before normal dispatch, so its state is current when the intercept
        // and touch handlers query it.
        this.touchEventHandler.handleDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final NestScrollHelper getTouchEventHandler() {
        return this.touchEventHandler;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Boolean eventHandledResult = this.touchEventHandler.handleInterceptEvent(event);
        // A null answer means the helper has no preference, so the standard ScrollView
        // interception decides.
        return eventHandledResult != null ? eventHandledResult : super.onInterceptTouchEvent(event);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        // With state above 2, the event is consumed when the helper lets this view scroll itself.
        // Otherwise it is refused and not claimed here.
        if (this.touchEventHandler.getTouchState() > 2) {
            if (this.touchEventHandler.canScrollSelf()) {
                super.onTouchEvent(ev);
                return true;
            }
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public MyParentNestScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
