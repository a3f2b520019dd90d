/*
 * RoundAngleImageView measured as a square: the width measure spec is used for both dimensions.
 */
package com.prisario.videoeditor.view.ImageView;

import android.content.Context;
import android.util.AttributeSet;

/** Square image (height = width) with rounded corners. */
public class SquareAngleImageView extends RoundAngleImageView {

    public SquareAngleImageView(Context context) {
        super(context);
    }

    public SquareAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too. For example, an exact width of 300 px
        // also makes the height 300 px, whatever the layout asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
