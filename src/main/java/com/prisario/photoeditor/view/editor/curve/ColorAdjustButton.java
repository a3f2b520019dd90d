/*
 * An image view with no added behaviour; the constructors only pass through, and the two-argument
 * one lets it be inflated from XML, where its image and state are set.
 */
package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The button of one colour channel of the curve adjustment; its layout gives its image, selection shows the
 * channel being edited.
 */
public class ColorAdjustButton extends AppCompatImageView {

    public ColorAdjustButton(Context context) {
        super(context);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
