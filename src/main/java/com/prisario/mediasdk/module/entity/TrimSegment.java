/*
 * An immutable pair of an output file path, or null, and a length in milliseconds.
 */
package com.prisario.mediasdk.module.entity;

/**
 * A piece of a clip cut out to a file: the output path (none for a piece kept in place) and the length
 * in milliseconds.
 */
public class TrimSegment {
    public final String path;
    public final int duration;

    public TrimSegment(int duration) {
        // Builds a piece with a null path.
        this(null, duration);
    }

    public TrimSegment(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }
}
