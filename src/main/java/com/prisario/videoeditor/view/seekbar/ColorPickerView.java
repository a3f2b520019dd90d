/*
 * Draws a rounded horizontal gradient bar through the colour stops in COLORS and a thumb filled
 * with the colour at the thumb's x. The same stops feed both the shader built in onSizeChanged and
 * colorAt, so the drawn gradient and the reported colour agree. curX and color are shared state:
 * setCurX updates both, onDraw reads them, and touches drive setCurX from the finger's x. Until
 * the first layout the bar rect is empty, so a stored x is kept raw and the colour is computed
 * only once onSizeChanged re-applies it.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar (white, the hues, black): the colour under the thumb is the picked one.
 * The position is an x in pixels ({@link #setCurX(int)}), so it can be stored and restored.
 */
public class ColorPickerView extends View {

    /** Drag callbacks; a listener overrides the ones it needs. */
    public interface ColorChangeListener {
        /**
         * Receives the picked colour and the clamped x in pixels, on the down event and on every
         * move.
         */
        void onColorChanged(ColorPickerView colorPicker, int color, int position);

        default void onStartTracking(ColorPickerView colorPicker) {
        }

        default void onStopTracking(ColorPickerView colorPicker) {
        }

        default void onStartColorChange(ColorPickerView colorPicker) {
        }

        default void onEndColorChange(ColorPickerView colorPicker) {
        }
    }

    /** Called once the bar is laid out and holds its first colour. */
    public interface ColorReadyListener {
        default void onReady(ColorPickerView colorPicker, boolean ready, int color) {
        }

        default void onColorReady(ColorPickerView colorPicker, boolean ready, int color) {
        }
    }

    public interface OnResetListener {
        void onReset(ColorPickerView colorPicker);
    }

    /**
     * Evenly spaced stops from white through the hues to black; the shader and colorAt both rely
     * on this order and spacing.
     */
    static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    /**
     * -1 means no position yet; the first layout then puts the thumb at the bar's left end, which
     * is white.
     */
    private int curX = -1;
    private int color = Color.WHITE;
    private ColorChangeListener changeListener;
    private ColorReadyListener readyListener;
    private OnResetListener resetListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbStroke.setStyle(Paint.Style.STROKE);
        thumbStroke.setStrokeWidth(2 * density);
        thumbStroke.setColor(Color.WHITE);
    }

    public void setOnColorPickerChangeListener(ColorChangeListener listener) {
        changeListener = listener;
    }

    public void setReadyListener(ColorReadyListener listener) {
        readyListener = listener;
    }

    public void setOnResetListener(OnResetListener listener) {
        resetListener = listener;
    }

    public int getColor() {
        return color;
    }

    public void setCurX(int x) {
        curX = x;
        // Before layout the bar is empty, so x is stored as given and color keeps its old value.
        if (!bar.isEmpty()) {
            // Clamps into the bar so the colour fraction stays within 0..1.
            curX = (int) Math.max(bar.left, Math.min(bar.right, x));
            color = colorAt((curX - bar.left) / bar.width());
        }
        invalidate();
    }

    /** Colour at a fraction 0..1 of the bar: linear between neighbouring colour stops. */
    static int colorAt(float fraction) {
        // With 8 stops there are 7 segments. Example: fraction 0.5 gives scaled 3.5, i 3 (green)
        // and t 0.5 toward cyan, so rgb(0, 255, 128) after rounding 127.5.
        fraction = Math.max(0f, Math.min(1f, fraction));
        float scaled = fraction * (COLORS.length - 1);
        // At fraction 1, scaled is 7; capping i at 6 keeps i + 1 inside the array and yields black
        // with t 1.
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = 10 * density;
        float barHeight = 8 * density;
        // The bar is inset by the thumb radius on each side so a thumb at either end stays inside
        // the view; it is 8dp tall and centred vertically.
        bar.set(getPaddingLeft() + radius, h / 2f - barHeight / 2, w - getPaddingRight() - radius, h / 2f + barHeight / 2);
        // Null positions spread the colours evenly, matching the segment maths in colorAt.
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
        // oldw is 0 only on the first layout, so the ready callbacks fire once and not on later
        // resizes.
        boolean first = oldw == 0;
        // Re-applies the stored pixel x against the new bar, clamping it and recomputing color; a
        // resize keeps the pixel x, not the fraction.
        setCurX(curX < 0 ? (int) bar.left : curX);
        if (first && readyListener != null) {
            readyListener.onReady(this, true, color);
            readyListener.onColorReady(this, true, color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        thumbPaint.setColor(color);
        // curX may still hold an unclamped value set before layout, so it is clamped again for
        // drawing.
        float x = Math.max(bar.left, Math.min(bar.right, curX));
        canvas.drawCircle(x, bar.centerY(), 9 * density, thumbPaint);
        canvas.drawCircle(x, bar.centerY(), 9 * density, thumbStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a laid-out bar there is no colour to map a touch to, so the gesture is not
        // taken.
        if (!isEnabled() || bar.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (changeListener != null) {
                    changeListener.onStartTracking(this);
                    changeListener.onStartColorChange(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down falls through here so the thumb jumps to the touched point at once.
                setCurX((int) event.getX());
                if (changeListener != null) changeListener.onColorChanged(this, color, curX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (changeListener != null) {
                    changeListener.onStopTracking(this);
                    changeListener.onEndColorChange(this);
                }
                return true;
        }
        return false;
    }
}
