/*
 * A video clip of type VIDEO that adds a crop window, a map of timeline frames, and getFinalPath,
 * which chooses between the reversed, trimmed and source files. The thumbnails are transient and
 * null after deserialization, so release and clone both check for null. clone gives the copy its
 * own map, but the Bitmap objects in it are shared.
 */
package com.prisario.mediasdk.module.entity;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A video clip. The file played is the reversed copy when there is one, else the trimmed copy, else the
 * source.
 */
public class VideoMediaItem extends MediaItem {
    private static final long serialVersionUID = 1L;

    /** Frames taken from the video for the timeline, by frame index. */
    public transient HashMap<Integer, Bitmap> thumbnails = new HashMap<>();

    public VideoMediaItem() {
        super(MediaType.VIDEO);
    }

    public VideoMediaItem(String path) {
        this();
        setPath(path);
    }

    /**
     * The crop window as fractions of the frame, corners left-top, left-bottom, right-top, right-bottom (x then y
     * each); null when the clip is not cropped.
     */
    private float[] cropTexture;

    public float[] getCropTexture() {
        return cropTexture;
    }

    public void setCropTexture(float[] cropTexture) {
        this.cropTexture = cropTexture;
    }

    public HashMap<Integer, Bitmap> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(HashMap<Integer, Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /** The file to play: with useReverse the reversed copy if any, then the trimmed copy, then the source. */
    public String getFinalPath(boolean useReverse) {
        // For example, with a reversed path R and a trimmed path T, true gives R and false gives
        // T; with neither, the source path is returned.
        if (useReverse && getReversePath() != null) {
            return getReversePath();
        }
        return getTrimPath() != null ? getTrimPath() : getPath();
    }

    public String getFinalPath() {
        return getFinalPath(true);
    }

    /** One piece of a split video: the piece's file becomes the trimmed copy and any reversed copy is dropped. */
    public void setmutiTrimPath(String path) {
        setTrimPath(path);
        // Clearing the reversed path means getFinalPath returns the new piece instead of a
        // reversed copy made earlier.
        setReversePath(null);
    }

    public long getOriginDuration() {
        return getVideoOriginDuration();
    }

    @Override
    public VideoMediaItem clone() {
        VideoMediaItem item = (VideoMediaItem) super.clone();
        // A new map holding the same Bitmap objects, so calling release on one clip recycles
        // frames the other clip still maps.
        item.thumbnails = thumbnails != null ? new HashMap<>(thumbnails) : new HashMap<>();
        return item;
    }

    /** Frees the timeline frames. */
    public void release() {
        if (thumbnails == null) {
            return;
        }
        // Recycles each live frame, then clears the map so no recycled bitmap is handed out
        // afterwards.
        for (Bitmap bitmap : thumbnails.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        thumbnails.clear();
    }
}
