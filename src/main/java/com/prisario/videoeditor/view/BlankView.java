/*
 * View that fills itself with one colour and can render itself into a bitmap written to a file.
 * onMeasure records the measured size, and captureBitmap uses it as the bitmap dimensions.
 * saveBitmap writes that bitmap through BitmapUtils and then tells an optional listener which file
 * was saved.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.videoeditor.utils.BitmapUtils;

import java.io.File;

public class BlankView extends View {

    public interface SaveListener {
        void onSaved(File file);
    }

    /**
     * Copied from the measured size in onMeasure; zero until the view has been measured.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    private Context context;
    private int drawColor;
    private SaveListener saveListener;

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Bitmap captureBitmap() {
        // Bitmap.createBitmap rejects a width or height of 0, so the view must already be measured
        // at a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw runs the full view drawing, including onDraw's colour fill, into the offscreen
        // canvas.
        draw(canvas);
        return bitmap;
    }

    public void saveBitmap(File file) {
        // The listener is called after the save call returns, with the same file object.
        BitmapUtils.saveBitmapToFile(file, captureBitmap());
        SaveListener saveListener = this.saveListener;
        if (saveListener != null) {
            saveListener.onSaved(file);
        }
    }

    public int getBitmapHeight() {
        return this.bitmapHeight;
    }

    public int getBitmapWidth() {
        return this.bitmapWidth;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor is 0, fully transparent, until setDrawColor is called.
        canvas.drawColor(this.drawColor);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.bitmapWidth = getMeasuredWidth();
        this.bitmapHeight = getMeasuredHeight();
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        // invalidate schedules a redraw so the new colour appears on screen and in later captures.
        invalidate();
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

}
