/*
 * Lists the project frame ratios, each with a saved key, a display name, a width / height value
 * and whether themes support it. Lookups accept a key, a constant name or a display name, and fall
 * back to NONE or 16:9. getCloselyThemeRatio picks the theme ratio nearest in value.
 */
package com.prisario.mediasdk.module.entity;

/**
 * Frame ratio of a project. key is what is kept in the preferences ("edit_ratio_select" + projectId),
 * value is width / height.
 */
public enum RatioType {
    /**
     * NONE, ADAPTER and CUSTOM have a value of 0, meaning no fixed ratio.
     */
    NONE(0, "Original", 0f, false),
    _16_9(1, "16:9", 16f / 9f, true),
    _9_16(2, "9:16", 9f / 16f, true),
    _1_1(3, "1:1", 1f, true),
    _4_3(4, "4:3", 4f / 3f, true),
    _3_4(5, "3:4", 3f / 4f, true),
    _3_2(6, "3:2", 3f / 2f, false),
    ADAPTER(7, "Fit", 0f, false),
    CUSTOM(8, "Custom", 0f, false);

    public final int key;
    public final float value;
    public final boolean isThemeRatio;
    private final String name;

    RatioType(int key, String name, float value, boolean isThemeRatio) {
        this.key = key;
        this.name = name;
        this.value = value;
        this.isThemeRatio = isThemeRatio;
    }

    public String getName() {
        return name;
    }

    /** The theme ratio whose width / height is nearest to this one's (16:9 for ratios without a value). */
    public RatioType getCloselyThemeRatio() {
        if (isThemeRatio) {
            return this;
        }
        // This covers NONE, ADAPTER and CUSTOM; only _3_2 among non-theme ratios reaches the
        // search below.
        if (value <= 0f) {
            return _16_9;
        }
        RatioType closest = _16_9;
        for (RatioType type : values()) {
            // Strict less-than keeps the earlier entry on a tie; for example, 3:2 (1.5) is 0.278
            // from 16:9, 0.5 from 1:1 and 0.167 from 4:3, so 4:3 is returned.
            if (type.isThemeRatio && Math.abs(type.value - value) < Math.abs(closest.value - value)) {
                closest = type;
            }
        }
        return closest;
    }

    /** The ratio saved under this key; NONE when none has it. */
    public static RatioType getRatioType(int key) {
        for (RatioType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return NONE;
    }

    /** The ratio saved as a key in text, or by its constant name or display name; NONE when none matches. */
    public static RatioType getRatioType(String key) {
        if (key == null) {
            return NONE;
        }
        for (RatioType type : values()) {
            // For example, "_16_9", "16:9" and "1" all give _16_9.
            if (type.name().equals(key) || type.name.equals(key) || String.valueOf(type.key).equals(key)) {
                return type;
            }
        }
        return NONE;
    }

    /** Ratio of a theme preview cell: the list adapters use the ratio key as view type; 16:9 otherwise. */
    public static RatioType getRatioTypeForPreview(int viewType) {
        RatioType type = getRatioType(viewType);
        // Keys without a fixed value, and unknown keys (which give NONE), fall back to 16:9.
        return type.value > 0f ? type : _16_9;
    }
}
