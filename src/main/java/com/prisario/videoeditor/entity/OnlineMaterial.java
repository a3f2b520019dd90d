/*
 * Represents one catalogue item that deserialize reads from JSON, taking each field only when it
 * is present and not null. getLocalPath joins the download root with the relative path, and
 * toMediaEntity, also reached through getFindMediaEntity, builds a MediaEntity that points at that
 * local file so the item can be handled like picked media. Whether the item is treated as a video
 * or a photo rests only on its duration being above 0.
 */
package com.prisario.videoeditor.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prisario.mediasdk.module.entity.MediaType;
import com.prisario.mediasdk.module.entity.RatioType;

import java.io.Serializable;
import java.lang.reflect.Type;

import download.DownloadRoot;

/**
 * A stock photo or video of the online material catalogue: path and previewPath are relative to the
 * download root (and to the server's base url); duration is 0 for a photo, in milliseconds for a video.
 */
public class OnlineMaterial implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String path;
    private String previewPath;
    private long duration;
    private String ratio;

    public OnlineMaterial() {
    }

    public OnlineMaterial(String id, String path, String previewPath, long duration) {
        this.id = id;
        this.path = path;
        this.previewPath = previewPath;
        this.duration = duration;
    }

    /** Reads one catalogue entry: {"id", "path", "previewPath", "duration"}. */
    public static OnlineMaterial deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A null, array or primitive element gives null rather than throwing, so callers must
        // handle a null material.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        OnlineMaterial material = new OnlineMaterial();
        material.id = string(object, "id");
        material.path = string(object, "path");
        material.previewPath = string(object, "previewPath");
        // ratio is read here although the constructor has no parameter for it, so a material built
        // with the constructor has a null ratio.
        material.ratio = string(object, "ratio");
        // A missing or JSON-null duration becomes 0, which later marks the item as a photo; a
        // non-numeric value makes getAsLong throw.
        material.duration = object.has("duration") && !object.get("duration").isJsonNull() ? object.get("duration").getAsLong() : 0L;
        return material;
    }

    private static String string(JsonObject object, String key) {
        // getAsString also accepts numbers, so an id sent as 42 reads as "42".
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** Where the material is (or will be) downloaded. */
    public String getLocalPath() {
        return DownloadRoot.rootPath + "/" + path;
    }

    /** The downloaded file as picked media, so it can be found among and added to the clips. */
    public MediaEntity getFindMediaEntity() {
        return toMediaEntity();
    }

    public MediaEntity toMediaEntity() {
        MediaEntity entity = new MediaEntity();
        entity.path = getLocalPath();
        // The title is the catalogue id, so name sorting and getPinyinChar work on it.
        entity.title = id;
        entity.duration = duration;
        entity.originDuration = duration;
        // duration > 0 picks both the type id and a fixed MIME type, and MediaEntity.isVideo
        // follows the MIME string; mp4 or jpeg is set whatever the file's real format.
        entity.type = duration > 0 ? MediaType.VIDEO.getId() : MediaType.PHOTO.getId();
        entity.mimeType = duration > 0 ? "video/mp4" : "image/jpeg";
        // Size is stored as the text "0", which parses without error in getTempMediaItem and sorts
        // last under MediaSortType.SIZE.
        entity.size = "0";
        return entity;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public long getDuration() {
        return duration;
    }

    /** The frame ratio of the entry's "ratio" (a RatioType key or name); NONE when absent. */
    public RatioType getRatioType() {
        return RatioType.getRatioType(ratio);
    }
}
