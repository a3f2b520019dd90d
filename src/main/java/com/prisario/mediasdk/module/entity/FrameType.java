/*
 * Lists the export frame rates and turns a dial position or a saved name back into a rate, falling
 * back to a set value when the input is out of range or unknown.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Export frame rate; id is frames per second. Saved by name ("sp_frame_type").
 */
public enum FrameType {
    _24F(24), _25F(25), _30F(30), _50F(50), _60F(60);

    public final int id;

    FrameType(int id) {
        this.id = id;
    }

    /** The rate at this position of the frame-rate dial. */
    public static FrameType getFameType(int progress) {
        FrameType[] values = values();
        // Clamps the position into range; for example, -1 gives _24F and 9 gives _60F.
        return values[Math.max(0, Math.min(progress, values.length - 1))];
    }

    public static FrameType getFameTypeByName(String name) {
        for (FrameType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        // A null or unknown saved name falls back to 25 fps.
        return _25F;
    }
}
