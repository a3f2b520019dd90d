package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-fit: each photo whole, fitted into a square on a background colour; the view shows the current one.
 */
public class MultiFitView extends View {

    private final List<Bitmap> photos = new ArrayList<>();
    private int current;
    private int backgroundColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public MultiFitView(Context context) {
        super(context);
    }

    public void setPhotos(List<Bitmap> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        current = 0;
        invalidate();
    }

    public int getCount() {
        return photos.size();
    }

    public void setCurrent(int index) {
        current = index;
        invalidate();
    }

    public void setFitBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = height > 0 ? Math.min(width, height) : width;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current < photos.size()) {
            draw(canvas, photos.get(current), getWidth());
        }
    }

    /** Photo index fitted into a size x size image. */
    public Bitmap createBitmap(int index, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), photos.get(index), size);
        return bitmap;
    }

    private void draw(Canvas canvas, Bitmap photo, int size) {
        canvas.drawColor(backgroundColor);
        float scale = (float) size / Math.max(photo.getWidth(), photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        canvas.drawBitmap(photo, null, new RectF((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2), paint);
    }
}
