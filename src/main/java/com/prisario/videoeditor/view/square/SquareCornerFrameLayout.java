/*
 * Adds only constructors: square sizing comes from SquareFrameLayout and corner clipping from
 * CornerFrameLayout, both inherited unchanged.
 */
package com.prisario.videoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;

/** Square frame with rounded corners (setCorner). */
public class SquareCornerFrameLayout extends SquareFrameLayout {

    public SquareCornerFrameLayout(Context context) {
        super(context);
    }

    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
