/*
 * Maps each overlay kind to a fixed integer and back. getType walks values() for the first
 * matching id, so an id outside 0 to 3 yields null rather than an exception.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Kind of an overlay (doodle item). The id is what WaterMarkTypeConverter stores in WATER_MARK_TYPE.
 */
public enum WaterMarkType {
    DOODLE(0), CHARACTER(1), PICTURE(2), PAG(3);

    private final int id;

    WaterMarkType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The type stored under this id; null for a null or unknown id. */
    public static WaterMarkType getType(Integer id) {
        if (id == null) {
            return null;
        }
        for (WaterMarkType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
