/*
 * Adds no fields or overrides; both constructors forward to the superclass from the other package,
 * so drawing and behaviour come wholly from it.
 */
package com.prisario.videoeditor.view.editor.curve;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The curve adjustment's channel button under the video editor's name: the photo editor's
 * {@link com.prisario.photoeditor.view.editor.curve.ColorAdjustButton}.
 */
public class ColorAdjustButton extends com.prisario.photoeditor.view.editor.curve.ColorAdjustButton {

    public ColorAdjustButton(Context context) {
        super(context);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
