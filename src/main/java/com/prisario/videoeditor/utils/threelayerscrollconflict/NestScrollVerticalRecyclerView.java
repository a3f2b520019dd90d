/*
 * Inner vertical list of the nested-scroll stack, built on GalleryRecyclerView. Like the outer
 * layers, it hands each touch event to its own NestScrollHelper before normal RecyclerView
 * dispatch, and it sets up its own linear layout so it works without further setup.
 */
package com.prisario.videoeditor.utils.threelayerscrollconflict;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import nestscroll.NestScrollHelper;

/**
 * Vertical list inside scrolling parents: while it can still scroll in the drag direction it keeps
 * the touches, at its ends it lets the parent scroll. Shows an empty view when it has no items.
 */
public class NestScrollVerticalRecyclerView extends GalleryRecyclerView {
    private final NestScrollHelper touchEventHandler = new NestScrollHelper(true, true, this);

    public NestScrollVerticalRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NestScrollVerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The constructor installs a vertical LinearLayoutManager, so callers need not supply one.
        // A manager set later replaces it.
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper observes the event first, and the RecyclerView dispatch alone decides whether
        // it was handled.
        touchEventHandler.handleDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
