/*
 * Holds one picked media file's details in public fields with matching accessors, and converts it
 * to and from the media SDK's timeline clips. getTempMediaItem builds a fresh clip from the
 * entity, while setVideoTrimCuttedToMediaItem and setVideoTrimCuttedValue copy the trim state
 * (trimPath, duration, originDuration) in opposite directions between an entity and a clip.
 * Whether the media counts as a photo or a video is decided by mimeType when it is set, otherwise
 * by the numeric type. Identity for equals and hashCode rests on id and path only.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.mediasdk.module.entity.MediaType;
import com.prisario.mediasdk.module.entity.PhotoMediaItem;
import com.prisario.mediasdk.module.entity.VideoMediaItem;
import java.io.Serializable;

/**
 * A media file picked from the device (photo, video or audio), as the pickers and MediaDataRepository pass it
 * around. type 1 is a photo (MediaType ids); size is the file size in bytes, as text; times in milliseconds.
 */
public class MediaEntity implements Serializable, Cloneable {
    public int id;
    public int type;
    public String path;
    public String originPath;
    public String trimPath;
    public String title;
    public String mimeType;
    public String size;
    /**
     * duration is the current, possibly trimmed length and originDuration the full length; an
     * originDuration of 0 or less is treated as unknown and replaced by duration when a clip is
     * built.
     */
    public long duration;
    public long originDuration;
    public int rotation;
    public int width;
    public int height;
    public int bucketId;
    public String bucketName;
    public long dateAdd;
    public long dateTaken;
    public long lastModify;

    private static final long serialVersionUID = 1L;

    public MediaEntity() {
    }

    public MediaEntity(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public boolean isImage() {
        // mimeType wins over type, so an entity with mimeType "video/mp4" is not an image even if
        // type holds the photo id.
        if (mimeType != null) {
            return mimeType.startsWith("image");
        }
        return type == MediaType.PHOTO.getId();
    }

    public boolean isVideo() {
        // Same precedence as isImage; with no mimeType, a type other than the photo or video id
        // makes both isImage and isVideo false.
        return mimeType != null ? mimeType.startsWith("video") : type == MediaType.VIDEO.getId();
    }

    /** A new clip of the timeline for this media: a video clip for a video, else a photo clip. */
    public MediaItem getTempMediaItem() {
        // Only isVideo decides here, so an entity that is neither image nor video, such as audio,
        // still becomes a photo clip.
        MediaItem item = isVideo() ? new VideoMediaItem(path) : new PhotoMediaItem(path);
        item.setName(title);
        item.setTitle(title);
        item.setWidth(width);
        item.setHeight(height);
        item.setRotation(rotation);
        // Both the clip's duration and its temporary duration start at the entity's duration; with
        // duration 5000 and originDuration 0 the clip's origin length becomes 5000.
        item.setDuration(duration);
        item.setTempDuration(duration);
        item.setVideoOriginDuration(originDuration > 0 ? originDuration : duration);
        item.setTrimPath(trimPath);
        // size is text, so a null or non-numeric value such as "12 KB" gives a size of 0 instead
        // of throwing.
        try {
            item.setSize(size == null ? 0L : Long.parseLong(size));
        } catch (NumberFormatException e) {
            item.setSize(0L);
        }
        return item;
    }

    /** Applies the trim made on this entity (its trimmed file and length) to a clip of the timeline. */
    public void setVideoTrimCuttedToMediaItem(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        mediaItem.setTrimPath(trimPath);
        mediaItem.setDuration(duration);
        mediaItem.setTempDuration(duration);
        // An origin length of 0 or less leaves the clip's own origin duration as it was, unlike
        // getTempMediaItem, which falls back to duration.
        if (originDuration > 0) {
            mediaItem.setVideoOriginDuration(originDuration);
        }
    }

    /** Takes the trim made on a clip of the timeline (its trimmed file and length) into this entity. */
    public void setVideoTrimCuttedValue(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        // All three values are copied unconditionally, so whatever the clip returns, null or 0
        // included, replaces the entity's values.
        trimPath = mediaItem.getTrimPath();
        duration = mediaItem.getDuration();
        originDuration = mediaItem.getVideoOriginDuration();
    }

    @Override
    public MediaEntity clone() {
        try {
            return (MediaEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaEntity)) {
            return false;
        }
        MediaEntity other = (MediaEntity) o;
        // Only id and path are compared, so a trimmed and an untrimmed entity for the same file
        // and id are equal.
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so equal entities hash alike; id 3 with a null path
        // hashes to 93.
        return 31 * id + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "MediaEntity{id=" + id + ", type=" + type + ", path=" + path + ", duration=" + duration + "}";
    }

    /** Index letter of the title for the music list's side bar: its first letter in upper case, else '#'. */
    public char getPinyinChar() {
        // Only the letters A to Z count, so a title that starts with a digit or with 'é'
        // (upper-cased to 'É') gets '#'.
        if (title == null || title.isEmpty()) return '#';
        char c = Character.toUpperCase(title.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getTrimPath() {
        return trimPath;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOriginDuration() {
        return originDuration;
    }

    public void setOriginDuration(long originDuration) {
        this.originDuration = originDuration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Reads the video's rotation from its file. */
    public void loadRotation() {
        // Overwrites any rotation set earlier and reads only path, so path must be set first.
        rotation = media.view.BitmapLoader.getRotation(path);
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

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
