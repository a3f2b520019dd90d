/*
 * Lists the clip kinds and maps each to a stored integer id and back.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Kind of a clip. The id is what MediaTypeConverter stores in the MEDIA_TYPE column.
 */
public enum MediaType {
    PHOTO(1), VIDEO(2), AUDIO(3);

    private final int id;

    MediaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type stored under this id; null for a null or unknown id. */
    public static MediaType getMediaType(Integer id) {
        // A null id returns null instead of failing on unboxing.
        if (id == null) {
            return null;
        }
        for (MediaType type : values()) {
            // The Integer is unboxed here, so the ids are compared by value.
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
