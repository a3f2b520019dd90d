/*
 * Holds one placed text as a mutable bean. The constructor sets the text, drawableId and time
 * span, every other field starts at its default, and the setters fill in style and placement. The
 * only method with logic is upgrade, which moves a pre-version-1 position into translateXRatio and
 * translateYRatio and stamps version 1. Run it on an item read back from storage before reading
 * the ratio fields. Being Serializable, an item can be written and read whole with Java
 * serialization.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A text placed on the video, as kept in the preferences ("save_local_text_doodle" + projectId): the text,
 * its time span in milliseconds, font, colours (textType 0 one colour, else a gradient of textColor to
 * textColor2), ratios in percent, border, shadow, spacing, format and alignment, the style preset, and its
 * placement: rotation in degrees, scale, translateXRatio/translateYRatio as a fraction of the preview.
 * Version 1 keeps the position as a fraction; older items kept it in translateX/translateY (see upgrade).
 */
public class TextStickerItemInfo implements Serializable {
    private String text;
    private int drawableId = -1;
    private long startTime;
    private long endTime;
    /**
     * 0 for items saved before the ratio form, and also for any item just built by the
     * constructor. upgrade raises it to 1.
     */
    private int version;
    private String fontId;
    private int fontTypeIndex;
    private int flipState;
    /**
     * -1 is 0xFFFFFFFF, which as an Android colour int is opaque white. textColor2 starts at 0,
     * which is fully transparent.
     */
    private int textColor = -1;
    private int textColor2;
    /**
     * Decides whether textColor2 is used at all.
     */
    private int textType;
    private int textColorOrientation;
    /**
     * Starts at -1f rather than 0 until a setter gives it a value.
     */
    private float colorCurX = -1f;
    /**
     * The ratio defaults match TextConfig's: 100 percent for text, background and shadow, 50 for
     * the border, and a shadow radius of 50.
     */
    private int textColorRatio = 100;
    private int bgColor;
    private int bgColorRatio = 100;
    private int borderColor;
    private int borderColorRatio = 50;
    private int shadowColor;
    private int shadowColorRatio = 100;
    private int shadowLayerRadius = 50;
    private int shadowLayer;
    private int letterSpacing;
    private int lineSpacing;
    private int textFormat;
    private int alignment;
    private boolean hasUnderline;
    /**
     * An int resource reference, 0 until set.
     */
    private int bitmapShaderResId;
    private String textConfigPath;
    /**
     * -1 until a preset index is set, while textConfigPath stays null until then.
     */
    private int textConfigIndex = -1;
    /**
     * Rotation starts at 0 degrees and scale at 1, so a new item starts unrotated and unscaled.
     */
    private float degree;
    private float scale = 1f;
    /**
     * Holds the pre-version-1 position. upgrade copies it into the ratio fields but does not clear
     * it, so both pairs hold the same numbers afterwards.
     */
    private float translateX;
    private float translateY;
    private float translateXRatio;
    private float translateYRatio;
    /**
     * Both start at 0. Nothing in this class computes them from the translation or scale.
     */
    private float centerX;
    private float centerY;

    private static final long serialVersionUID = 1L;

    /**
     * Sets only these four values, and version stays 0. Call setVersion(1) before setting ratios
     * on such an item, or upgrade will treat it as old.
     */
    public TextStickerItemInfo(String text, int drawableId, long startTime, long endTime) {
        this.text = text;
        this.drawableId = drawableId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Brings an item saved before version 1 to the current form: its position moves to the ratio fields. */
    public void upgrade() {
        // Example: an old item with translateX 0.3 and translateY 0.6 ends with translateXRatio
        // 0.3, translateYRatio 0.6 and version 1. A second call changes nothing, and an item
        // already at version 1 or higher is never touched.
        if (version < 1) {
            translateXRatio = translateX;
            translateYRatio = translateY;
            // Raising the version stops the copy from running again, so calling upgrade on every
            // load leaves upgraded items unchanged.
            version = 1;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public int getFontTypeIndex() {
        return fontTypeIndex;
    }

    public void setFontTypeIndex(int fontTypeIndex) {
        this.fontTypeIndex = fontTypeIndex;
    }

    public int getFlipState() {
        return flipState;
    }

    public void setFlipState(int flipState) {
        this.flipState = flipState;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor2() {
        return textColor2;
    }

    public void setTextColor2(int textColor2) {
        this.textColor2 = textColor2;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public int getTextColorOrientation() {
        return textColorOrientation;
    }

    public void setTextColorOrientation(int textColorOrientation) {
        this.textColorOrientation = textColorOrientation;
    }

    public float getColorCurX() {
        return colorCurX;
    }

    public void setColorCurX(float colorCurX) {
        this.colorCurX = colorCurX;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public void setTextColorRatio(int textColorRatio) {
        this.textColorRatio = textColorRatio;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public void setBgColorRatio(int bgColorRatio) {
        this.bgColorRatio = bgColorRatio;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public void setBorderColorRatio(int borderColorRatio) {
        this.borderColorRatio = borderColorRatio;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public void setShadowColorRatio(int shadowColorRatio) {
        this.shadowColorRatio = shadowColorRatio;
    }

    public int getShadowLayerRadius() {
        return shadowLayerRadius;
    }

    public void setShadowLayerRadius(int shadowLayerRadius) {
        this.shadowLayerRadius = shadowLayerRadius;
    }

    public int getShadowLayer() {
        return shadowLayer;
    }

    public void setShadowLayer(int shadowLayer) {
        this.shadowLayer = shadowLayer;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(int textFormat) {
        this.textFormat = textFormat;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public void setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline;
    }

    public int getBitmapShaderResId() {
        return bitmapShaderResId;
    }

    public void setBitmapShaderResId(int bitmapShaderResId) {
        this.bitmapShaderResId = bitmapShaderResId;
    }

    public String getTextConfigPath() {
        return textConfigPath;
    }

    public void setTextConfigPath(String textConfigPath) {
        this.textConfigPath = textConfigPath;
    }

    public int getTextConfigIndex() {
        return textConfigIndex;
    }

    public void setTextConfigIndex(int textConfigIndex) {
        this.textConfigIndex = textConfigIndex;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getTranslateXRatio() {
        return translateXRatio;
    }

    /**
     * Does not change version. An item still at 0 would have this value replaced by translateX on
     * its next upgrade.
     */
    public void setTranslateXRatio(float translateXRatio) {
        this.translateXRatio = translateXRatio;
    }

    public float getTranslateYRatio() {
        return translateYRatio;
    }

    /**
     * Like setTranslateXRatio, this leaves version alone, so translateY replaces it on upgrade
     * while version is 0.
     */
    public void setTranslateYRatio(float translateYRatio) {
        this.translateYRatio = translateYRatio;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
