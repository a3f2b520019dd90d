/*
 * Lists the output resolutions from the largest down, each with three bit rates. The lookup
 * methods depend on that order: stepping to the next ordinal means going one size smaller, and the
 * first entry whose width fits is the largest one that fits.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Output resolutions of the compress screen: width is the short side in pixels; the rates are bit rates
 * in bits per second for low, medium and high quality. They run from the largest down, in the order of the
 * compress screen's resolution dialog.
 */
public enum RateQualityType {
    _2160p_(2160, 16_000_000, 24_000_000, 32_000_000),
    _1440p_(1440, 8_000_000, 12_000_000, 16_000_000),
    _1080p_(1080, 4_000_000, 6_000_000, 8_000_000),
    _720p_(720, 2_000_000, 3_000_000, 4_000_000),
    _640p_(640, 1_700_000, 2_500_000, 3_300_000),
    _540p_(540, 1_300_000, 2_000_000, 2_600_000),
    _480p_(480, 1_000_000, 1_500_000, 2_000_000),
    _360p_(360, 700_000, 1_000_000, 1_400_000),
    _240p_(240, 400_000, 600_000, 800_000);

    public final int width;
    public final int lowRate;
    private final int mediumRate;
    public final int highRate;

    RateQualityType(int width, int lowRate, int mediumRate, int highRate) {
        this.width = width;
        this.lowRate = lowRate;
        this.mediumRate = mediumRate;
        this.highRate = highRate;
    }

    /**
     * The medium rate is private and read through this method, while the other two rates are
     * public fields.
     */
    public int getMediumRate() {
        return mediumRate;
    }

    /** The label shown for it, e.g. "720P". */
    public String getName() {
        return width + "P";
    }

    /** One level below this one (240p stays 240p): where the compress screen's target starts. */
    public RateQualityType getFloorType() {
        // The next ordinal is the next smaller size; for example, 1080p gives 720p, and the last
        // entry returns itself.
        return ordinal() == values().length - 1 ? this : values()[ordinal() + 1];
    }

    /** The type of this width, else the largest one not above it (240p for smaller widths). */
    public static RateQualityType getResolutionByWidth(int width) {
        // Because the entries run from large to small, the first width not above the input wins;
        // for example, 1000 gives 720p and 1080 gives 1080p.
        for (RateQualityType type : values()) {
            if (type.width <= width) {
                return type;
            }
        }
        return _240p_;
    }
}
