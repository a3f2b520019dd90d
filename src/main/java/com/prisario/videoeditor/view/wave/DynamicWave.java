/*
 * Draws two filled sine bands, a fainter one behind a brighter one, and animates them by raising a
 * shared phase on each frame. Each onDraw schedules the next frame while the view is shown, and
 * setProgress moves the level both bands sit at.
 */
package com.prisario.videoeditor.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Two sine waves drifting across the view while it is shown (the saving animation). */
public class DynamicWave extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private int progress;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x4DFFFFFF);
        frontPaint.setColor(0x99FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // A zero size skips drawing and also ends the loop, because no next frame is posted.
        if (w == 0 || h == 0) {
            return;
        }
        // The back wave moves at 0.7 of the front wave's phase, so the two drift apart.
        drawWave(canvas, w, h, phase * 0.7f, backPaint);
        drawWave(canvas, w, h, phase, frontPaint);
        // Phase is in radians: at 0.08 per frame, a full period takes about 79 frames.
        phase += 0.08f;
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    /** The level of the waves, 0..100 of the height (0 keeps them at the middle). */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        float amplitude = h / 8f;
        // Progress 25 on a height of 200 gives base 150, so the wave swings between 125 and 175.
        // Progress 100 puts its centre at the top, and values outside 0..100 are not clamped.
        float base = progress > 0 ? h * (1f - progress / 100f) : h / 2f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + shift)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
