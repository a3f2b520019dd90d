/*
 * Base type for a timeline clip, holding its source and derived file paths, sizes, durations,
 * speed, volume, filter settings and placement. Subclasses fix the media type through the
 * protected constructor. The saved fields are written when the clip is serialized; the transient
 * ones (filter object, transition, bitmaps, frame lists, thumbnail) are not, and they are null
 * after the clip is read back. Timeline length comes from getFinalDuration, which applies speed to
 * duration. clone copies the placement, cut span and adjust list, but leaves bitmaps and frames
 * shared.
 */
package com.prisario.mediasdk.module.entity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import gif.Frame;
import j5.AFilter;
import j5.AdjustFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One clip of the timeline held in memory (MediaDataRepository.dataOperate); MediaItemData is its database row.
 * Durations are in milliseconds: duration is the length the clip plays, videoOriginDuration the source length,
 * tempDuration the length while a trim is being edited, pagDuration the time a theme's animation gives the clip.
 */
public abstract class MediaItem implements Serializable, Cloneable {
    /**
     * Numeric id, separate from equalId; nothing here assigns it.
     */
    private int id;
    private String equalId;
    private String projectId;
    private String name;
    private String path;
    private String cropPath;
    private MediaType mediaType;
    private int width;
    private int height;
    private int rotation;
    private int afterRotation;
    private long duration;
    private long tempDuration;
    private long videoOriginDuration;
    private long pagDuration;
    private String videoTrimAudioPath;
    private String extracAudioPath;
    private String volumePath;
    private String title;
    /**
     * Starts at full volume, full filter strength, no filter and normal speed.
     */
    private float volume = 1f;
    private String matrixValue;
    private int filterProgress = 100;
    private long vmtTrimDuration;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private List<AdjustFilter> adjustFilters;
    private int currentSeek;
    private String trimPath;
    private String reversePath;
    private long size;
    private int bitRate;
    private float speed = 1f;
    private String extractTaskId;
    /**
     * Transient, so a crop rectangle is lost when the clip is serialized; cropPath is what
     * persists.
     */
    private transient Rect cropRect;
    private MediaMatrix mediaMatrix;
    private DurationInterval videoCutInterval;
    private boolean isSelected;

    private static final long serialVersionUID = 1L;

    /** Transition into the next clip; null or of type NONE for a plain cut. */
    public transient TransitionFilter transitionFilter;
    /** The colour filter the clip is shown with; drafts keep its type (filterType). */
    private transient AFilter afilter;
    private transient Bitmap bitmap;
    /** Frames of animated (GIF) sources, one list per source. */
    public transient List<List<Frame>> dynamicMitmaps = new ArrayList<>();
    /** Bitmaps prepared for the clip (scaled copies, backgrounds). */
    public transient List<Bitmap> mimapBitmaps = new ArrayList<>();
    /** A small copy of the clip's picture for the timeline, kept while memory allows. */
    public transient java.lang.ref.WeakReference<Bitmap> thumCache;

    /** True while no thumbnail is cached (none made yet, or reclaimed). */
    public boolean isThumbEmpty() {
        // The thumbnail is held only weakly, so the collector can clear it at any time; this
        // checks both for no reference and for a cleared one.
        return thumCache == null || thumCache.get() == null;
    }

    /**
     * equalId is random for each new object, but clone copies it, so a clone and its source share
     * the same equalId.
     */
    protected MediaItem(MediaType mediaType) {
        this.mediaType = mediaType;
        this.equalId = UUID.randomUUID().toString();
    }

    public boolean isVideo() {
        return mediaType == MediaType.VIDEO;
    }

    public boolean isImage() {
        return mediaType == MediaType.PHOTO;
    }

    /** The length the clip plays on the timeline: its duration at its speed. */
    public long getFinalDuration() {
        // Divides duration by speed; for example, 6000 ms at speed 2 gives 3000 and at 0.5 gives
        // 12000, and the cast drops any fraction. A speed of zero or below leaves duration
        // unchanged, which avoids dividing by zero.
        return speed > 0f && speed != 1f ? (long) (duration / speed) : duration;
    }

    public TransitionFilter getTransitionFilter() {
        return transitionFilter;
    }

    public void setTransitionFilter(TransitionFilter transitionFilter) {
        this.transitionFilter = transitionFilter;
    }

    public AFilter getAfilter() {
        return afilter;
    }

    public void setAfilter(AFilter afilter) {
        this.afilter = afilter;
        // Keeps filterType in step with the transient filter object, so the chosen filter survives
        // serialization even though afilter does not.
        filterType = afilter != null ? afilter.getFilterType() : MagicFilterType.NONE;
    }

    public List<List<Frame>> getDynamicMitmaps() {
        return dynamicMitmaps;
    }

    /** The clip's picture, decoded from its (cropped) file. */
    public Bitmap getBitmap() {
        // A bitmap set with setBitmap is returned as it is, without any decode.
        if (bitmap != null) {
            return bitmap;
        }
        // Otherwise it decodes a new bitmap on every call and keeps none of them, preferring the
        // cropped file; the result is null when decoding fails.
        return android.graphics.BitmapFactory.decodeFile(cropPath != null ? cropPath : path);
    }

    /** A picture set here (a rotated one) stands in for the file's until it is set back to null. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The length a video clip can take on the timeline: its source's duration. */
    public long getVmtDuration() {
        // Returns the full source length, not the trimmed or speed-adjusted one.
        return videoOriginDuration;
    }

    public List<Bitmap> getMimapBitmaps() {
        return mimapBitmaps;
    }

    /** Copy with its own matrix and cut interval; bitmaps and the transition are shared. */
    @Override
    public MediaItem clone() {
        try {
            // super.clone copies references, so the copy shares paths, equalId, the transition,
            // the bitmap and the same frame lists.
            MediaItem item = (MediaItem) super.clone();
            if (mediaMatrix != null) {
                item.mediaMatrix = mediaMatrix.clone();
            }
            if (videoCutInterval != null) {
                item.videoCutInterval = videoCutInterval.clone();
            }
            if (adjustFilters != null) {
                // A new list holding the same AdjustFilter objects, so adding or removing entries
                // is separate but editing an entry affects both clips.
                item.adjustFilters = new ArrayList<>(adjustFilters);
            }
            return item;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MediaItem{path=" + path + ", mediaType=" + mediaType + ", duration=" + duration + "}";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEqualId() {
        return equalId;
    }

    public void setEqualId(String equalId) {
        this.equalId = equalId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The frame's size as shown: width and height, swapped when the clip is turned by 90 or 270 degrees. */
    public int[] getRealWidthHeight() {
        // Swaps for any rotation that is not a multiple of 180; for example, 1920x1080 at 90 or
        // -90 gives [1080, 1920], and at 180 it stays [1920, 1080].
        return rotation % 180 != 0 ? new int[]{height, width} : new int[]{width, height};
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getAfterRotation() {
        return afterRotation;
    }

    public void setAfterRotation(int afterRotation) {
        this.afterRotation = afterRotation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTempDuration() {
        return tempDuration;
    }

    public void setTempDuration(long tempDuration) {
        this.tempDuration = tempDuration;
    }

    public long getVideoOriginDuration() {
        return videoOriginDuration;
    }

    public void setVideoOriginDuration(long videoOriginDuration) {
        this.videoOriginDuration = videoOriginDuration;
    }

    public long getPagDuration() {
        return pagDuration;
    }

    public void setPagDuration(long pagDuration) {
        this.pagDuration = pagDuration;
    }

    public String getVideoTrimAudioPath() {
        return videoTrimAudioPath;
    }

    public void setVideoTrimAudioPath(String videoTrimAudioPath) {
        this.videoTrimAudioPath = videoTrimAudioPath;
    }

    public String getExtracAudioPath() {
        return extracAudioPath;
    }

    public void setExtracAudioPath(String extracAudioPath) {
        this.extracAudioPath = extracAudioPath;
    }

    public String getVolumePath() {
        return volumePath;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getMatrixValue() {
        return matrixValue;
    }

    public void setMatrixValue(String matrixValue) {
        this.matrixValue = matrixValue;
    }

    public int getFilterProgress() {
        return filterProgress;
    }

    public void setFilterProgress(int filterProgress) {
        this.filterProgress = filterProgress;
    }

    public long getVmtTrimDuration() {
        return vmtTrimDuration;
    }

    public void setVmtTrimDuration(long vmtTrimDuration) {
        this.vmtTrimDuration = vmtTrimDuration;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public List<AdjustFilter> getAdjustFilters() {
        return adjustFilters;
    }

    public void setAdjustFilters(List<AdjustFilter> adjustFilters) {
        this.adjustFilters = adjustFilters;
    }

    public int getCurrentSeek() {
        return currentSeek;
    }

    public void setCurrentSeek(int currentSeek) {
        this.currentSeek = currentSeek;
    }

    public String getTrimPath() {
        return trimPath;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public String getReversePath() {
        return reversePath;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getExtractTaskId() {
        return extractTaskId;
    }

    public void setExtractTaskId(String extractTaskId) {
        this.extractTaskId = extractTaskId;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public MediaMatrix getMediaMatrix() {
        return mediaMatrix;
    }

    public void setMediaMatrix(MediaMatrix mediaMatrix) {
        this.mediaMatrix = mediaMatrix;
    }

    public DurationInterval getVideoCutInterval() {
        return videoCutInterval;
    }

    public void setVideoCutInterval(DurationInterval videoCutInterval) {
        this.videoCutInterval = videoCutInterval;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
