/*
 * Passes both standard view constructors straight to SizePickerView and adds no state or
 * behaviour, so it can be declared in layouts under its own name.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** The size slider of the text editor: the same picker as {@link SizePickerView}. */
public class TextSizePickerView extends SizePickerView {

    public TextSizePickerView(Context context) {
        super(context);
    }

    public TextSizePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
