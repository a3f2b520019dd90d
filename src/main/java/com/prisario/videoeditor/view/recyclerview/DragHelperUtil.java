/*
 * Holds the do-nothing default that DragCallback.onDragFinished calls; the private constructor
 * keeps the class from being instantiated.
 */
package com.prisario.videoeditor.view.recyclerview;

/** Default actions of {@link ItemDragHelperCallback.DragCallback}. */
public final class DragHelperUtil {
    private DragHelperUtil() {
    }

    /** Nothing is needed when a drag ends by default. */
    public static void onDragFinished(ItemDragHelperCallback.DragCallback callback) {
    }
}
