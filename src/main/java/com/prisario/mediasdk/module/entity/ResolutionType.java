/*
 * Lists the three export resolutions offered by the picker, each tied to a RateQualityType entry
 * for its bit rates. getMatchRate scales the chosen rate by frame rate, and the lookups clamp
 * out-of-range positions or fall back to 720p for unknown names.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Export resolution; index is the position on the resolution picker. Saved by name ("sp_resolution").
 */
public enum ResolutionType {
    _480p_(0, "480P", RateQualityType._480p_),
    _720p_(1, "720P", RateQualityType._720p_),
    _1080p_(2, "1080P", RateQualityType._1080p_);

    public final int index;
    private final String name;
    private final RateQualityType rate;

    ResolutionType(int index, String name, RateQualityType rate) {
        this.index = index;
        this.name = name;
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    /**
     * Bit rate in bits per second for a bitrate choice (0 low, 1 medium, 2 high) at a frame rate;
     * the table's rates are for 30 frames per second.
     */
    public int getMatchRate(int bitrateType, FrameType frameType) {
        // Zero or below selects low, 1 selects medium, and any value above 1 selects high.
        int base = bitrateType <= 0 ? rate.lowRate : bitrateType == 1 ? rate.getMediumRate() : rate.highRate;
        int fps = frameType == null ? 30 : frameType.id;
        // Scales linearly from 30 fps, with the product taken as a long before dividing; for
        // example, 720p medium is 3,000,000 at 60 fps gives 6,000,000, and at 24 fps gives
        // 2,400,000.
        return (int) ((long) base * fps / 30);
    }

    public static ResolutionType getResolution(int progress) {
        ResolutionType[] values = values();
        // Clamps the position to the first or last entry.
        return values[Math.max(0, Math.min(progress, values.length - 1))];
    }

    public static ResolutionType getResolutionByName(String name) {
        for (ResolutionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        // A null or unknown saved name falls back to 720p.
        return _720p_;
    }
}
