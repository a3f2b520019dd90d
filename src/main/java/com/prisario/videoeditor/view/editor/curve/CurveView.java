/*
 * Custom View whose onDraw paints a faint grid of five evenly spaced vertical and horizontal
 * lines, edges included, plus one straight line from the bottom-left to the top-right corner. It
 * takes no touch input and keeps no state besides its two paints.
 */
package com.prisario.videoeditor.view.editor.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tone curve panel of the colour adjust screen: a 4 x 4 grid with the curve, which stays the
 * identity line since no screen edits it.
 */
public class CurveView extends View {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gridPaint.setColor(0x33FFFFFF);
        gridPaint.setStrokeWidth(density);
        curvePaint.setColor(0xFFFFFFFF);
        curvePaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // i runs from 0 to 4 so both edges get a line: at 400 px wide the x values are 0, 100,
        // 200, 300 and 400.
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(w * i / 4, 0, w * i / 4, h, gridPaint);
            canvas.drawLine(0, h * i / 4, w, h * i / 4, gridPaint);
        }
        canvas.drawLine(0, h, w, 0, curvePaint);
    }
}
