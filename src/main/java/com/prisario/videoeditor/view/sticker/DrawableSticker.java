/*
 * Draws either one drawable or, when built from several bitmaps, the frame chosen by the uptime
 * clock, under the sticker's matrix with flips applied about its centre. The size always comes
 * from the main drawable, which for a frame list is a separate drawable of the first bitmap, so
 * every frame is drawn at that size. Alpha goes to the main drawable and to every frame. path,
 * drawableId and gif are only stored for callers.
 */
package com.prisario.videoeditor.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture sticker: one drawable, or the frames of a GIF/PAG sticker shown in turn (100 ms a
 * frame). path and drawableId tell where the picture came from, so it can be saved and reloaded.
 */
public class DrawableSticker extends Sticker {

    private static final long FRAME_MS = 100L;
    private Drawable drawable;
    private final List<Drawable> frames = new ArrayList<>();
    private final Rect realBounds;
    private boolean gif;
    private String path;
    private int drawableId;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public DrawableSticker(Drawable drawable, boolean fromResource) {
        this(drawable);
    }

    public DrawableSticker(Bitmap bitmap) {
        this(new BitmapDrawable(bitmap));
    }

    public DrawableSticker(List<Bitmap> bitmaps) {
        // A one-bitmap list is drawn as a still picture, since draw and isAnimated need more than
        // one frame; an empty list throws on get(0).
        this(new BitmapDrawable(bitmaps.get(0)));
        for (Bitmap bitmap : bitmaps) {
            frames.add(new BitmapDrawable(bitmap));
        }
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Drawable current = drawable;
        if (frames.size() > 1) {
            // The frame is (uptime / 100) mod count, so frames follow the clock, not the number of
            // draws; e.g. 4 frames at uptime 12,345 ms show frame 123 % 4 = 3.
            current = frames.get((int) ((SystemClock.uptimeMillis() / FRAME_MS) % frames.size()));
        }
        canvas.save();
        canvas.concat(getMatrix());
        if (isFlippedHorizontally() || isFlippedVertically()) {
            // The flip scales about the sticker's local centre after the matrix, so mirroring does
            // not move it.
            canvas.scale(isFlippedHorizontally() ? -1 : 1, isFlippedVertically() ? -1 : 1,
                    getWidth() / 2f, getHeight() / 2f);
        }
        // Reset on each draw because the drawn frame changes and setDrawable can change the size.
        realBounds.set(0, 0, getWidth(), getHeight());
        current.setBounds(realBounds);
        current.draw(canvas);
        canvas.restore();
    }

    @NonNull
    @Override
    public DrawableSticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        drawable.setAlpha(alpha);
        for (Drawable frame : frames) {
            frame.setAlpha(alpha);
        }
        return this;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** Whether it shows frames in turn, so the view keeps redrawing it. */
    public boolean isAnimated() {
        return frames.size() > 1;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public void release() {
        // After release the drawable is null, so draw, getWidth, getHeight and setAlpha must not
        // be called again.
        super.release();
        drawable = null;
        frames.clear();
    }
}
