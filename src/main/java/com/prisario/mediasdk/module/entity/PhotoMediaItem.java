/*
 * A photo clip of type PHOTO, with a single shared grey bitmap used when a picture cannot be
 * shown.
 */
package com.prisario.mediasdk.module.entity;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A photo clip; it plays for its duration.
 */
public class PhotoMediaItem extends MediaItem {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so one bitmap is shared by every photo clip.
     */
    private static Bitmap defaultBitmap;

    public PhotoMediaItem() {
        super(MediaType.PHOTO);
    }

    public PhotoMediaItem(String path) {
        this();
        setPath(path);
    }

    /** Grey stand-in shown where a photo cannot be loaded. */
    public static synchronized Bitmap getDefaultBitmap() {
        // Made again if a caller has recycled it; synchronized so that concurrent callers all
        // receive the same instance.
        if (defaultBitmap == null || defaultBitmap.isRecycled()) {
            defaultBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(Color.LTGRAY);
        }
        return defaultBitmap;
    }

    @Override
    public PhotoMediaItem clone() {
        // The cast holds because super.clone keeps the runtime class.
        return (PhotoMediaItem) super.clone();
    }
}
