/*
 * Lays photos into fractional cells and paints them on a canvas of any size, so one draw routine
 * serves both onDraw and createBitmap. setPhotos copies the bitmaps and builds a grid with
 * gridFrame, setFrame can swap in another layout, and cell i takes photo i. onMeasure sizes the
 * view to the width-over-height ratio, and draw insets each cell by the border and centre-crops
 * its photo to fit.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage: the photos laid into the cells of a frame layout (cells in 0..1 of the collage's width and height),
 * each photo centre-cropped to its cell, with a border between cells.
 */
public class CollageFrameView extends View {

    private final List<Bitmap> photos = new ArrayList<>();
    /**
     * Held by reference: setFrame stores the caller's list and getFrame hands out the same list.
     */
    private List<RectF> cells = new ArrayList<>();
    /** Width over height of the collage. */
    private float ratio = 1f;
    /** The border around each cell, as a part of the collage's width. */
    private float border = 0.01f;
    private int backgroundColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public CollageFrameView(Context context) {
        super(context);
    }

    public void setPhotos(List<Bitmap> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        // Replaces any frame set earlier with a grid sized for the new count.
        setFrame(gridFrame(photos.size()));
    }

    /** The frame layout: one cell a photo, in 0..1 coordinates. */
    public void setFrame(List<RectF> cells) {
        this.cells = cells;
        requestLayout();
        invalidate();
    }

    public List<RectF> getFrame() {
        return cells;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The measured height depends on ratio, so a new layout pass is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setBorder(float border) {
        this.border = border;
        // The border changes only what is drawn, not the view's size, so a redraw is enough.
        invalidate();
    }

    /** The grid layout for count photos: rows of near equal length, as many rows as columns or one less. */
    public static List<RectF> gridFrame(int count) {
        List<RectF> cells = new ArrayList<>();
        int columns = (int) Math.ceil(Math.sqrt(count));
        // No photos means no rows and an empty list.
        int rows = count == 0 ? 0 : (int) Math.ceil((double) count / columns);
        int placed = 0;
        for (int r = 0; r < rows; r++) {
            // Each row takes its share of what is left, so later rows get the remainder. Example:
            // 5 photos give 3 columns and 2 rows; row 0 takes 5/2 = 2, row 1 takes 3/1 = 3. Seven
            // photos give rows of 2, 2 and 3.
            int inRow = (count - placed) / (rows - r);
            for (int c = 0; c < inRow; c++) {
                cells.add(new RectF((float) c / inRow, (float) r / rows, (float) (c + 1) / inRow, (float) (r + 1) / rows));
            }
            placed += inRow;
        }
        return cells;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Narrows the width when the height at this ratio would not fit. Example: a 1000x800 spec
        // at ratio 1 becomes 800x800; a height of 0 leaves the width as given.
        if (height > 0 && width / ratio > height) {
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, Math.round(width / ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, getWidth(), getHeight());
    }

    /** The collage at width pixels wide, its height following the ratio. */
    public Bitmap createBitmap(int width) {
        // Cells and border are fractions, so the output matches the screen layout at whatever
        // width is asked for.
        int height = Math.round(width / ratio);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        return bitmap;
    }

    private void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(backgroundColor);
        // Taken from the width for both axes so the inset is even; at border 0.01 and 1000 px each
        // cell loses 10 px per side, 20 px between neighbours.
        float gap = border * width;
        // Extra cells or extra photos are skipped; only matching pairs are drawn.
        for (int i = 0; i < cells.size() && i < photos.size(); i++) {
            RectF cell = cells.get(i);
            RectF dst = new RectF(cell.left * width + gap, cell.top * height + gap,
                    cell.right * width - gap, cell.bottom * height - gap);
            Bitmap photo = photos.get(i);
            canvas.drawBitmap(photo, centerCrop(photo, dst.width() / dst.height()), dst, paint);
        }
    }

    /** The largest part of photo with the given width/height ratio, around its centre. */
    private static Rect centerCrop(Bitmap photo, float ratio) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        // Photo wider than the target: keep its full height and cut the sides. Example: 4000x3000
        // to ratio 1 gives cw 3000 and source x 500 to 3500.
        if ((float) w / h > ratio) {
            int cw = Math.round(h * ratio);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        // Otherwise keep the full width and cut top and bottom; 3000x4000 to ratio 1 gives y 500
        // to 3500.
        int ch = Math.round(w / ratio);
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }
}
