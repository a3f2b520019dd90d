/*
 * A LinearLayout that adds nothing of its own: each of the three constructors hands its arguments
 * straight to the matching LinearLayout constructor, so measuring, layout and drawing are all
 * LinearLayout's.
 */
package com.prisario.videoeditor.view.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layer the text editor panel is added to. It follows the window height, so the panel moves up
 * with the soft keyboard.
 */
public class HeighChangeLayout extends LinearLayout {
    public HeighChangeLayout(Context context) {
        super(context);
    }

    public HeighChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeighChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
