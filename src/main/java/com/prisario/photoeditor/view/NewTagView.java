/*
 * Draws a red filled circle centred in the view, preferring 8 dp for its size.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.videoeditor.utils.DensityUtil;

/**
 * The mark of a shop group that is new: a red dot (8dp when its size is wrap_content); callers show or hide it.
 */
public class NewTagView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact size given by the layout, and for wrap_content uses 8 dp
        // unless the parent allows less.
        int size = DensityUtil.dp2px(getContext(), 8f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side keeps the dot round and inside the view; a 30x20 px view gets
        // radius 10 centred at (15, 10).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
