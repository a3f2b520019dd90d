/*
 * Holds a span of the timeline as start and end in milliseconds, plus a separate length and a
 * cut-mode flag that the caller must keep consistent. The span carries no logic beyond its own
 * length and a copy method, which MediaItem and DoodleItem use to give clones their own span.
 */
package com.prisario.mediasdk.module.entity;

import java.io.Serializable;

/**
 * A span on the timeline in milliseconds: where an overlay or a music track plays, or the kept part
 * of a trimmed video. In cut mode (isModeCut) the span between start and end is the part cut out,
 * and interval is the length kept.
 */
public class DurationInterval implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int startDuration;
    private int endDuration;
    private int interval;
    public boolean isModeCut;

    public DurationInterval() {
    }

    /**
     * Leaves interval at 0 and cut mode off; callers set these themselves.
     */
    public DurationInterval(int startDuration, int endDuration) {
        this.startDuration = startDuration;
        this.endDuration = endDuration;
    }

    public int getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }

    public int getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(int endDuration) {
        this.endDuration = endDuration;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isModeCut() {
        return isModeCut;
    }

    public void setModeCut(boolean modeCut) {
        isModeCut = modeCut;
    }

    /**
     * Uses only start and end, not interval or the cut flag; for example, 2000 to 5000 gives 3000,
     * and in cut mode that is the length removed, not the length kept.
     */
    public int getDuration() {
        return endDuration - startDuration;
    }

    @Override
    public DurationInterval clone() {
        try {
            // A field-by-field copy is a full copy here, because every field is a primitive.
            return (DurationInterval) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
