/*
 * Holds one text style preset as a mutable bean. Its values are mostly positions in lists kept
 * elsewhere, plus percentages. Nothing here resolves an index or checks it against its list, so
 * whoever reads a preset must do both. Each field has a getter and setter and a default that
 * applies when the source gives no value for it. Being Serializable, a preset can be written and
 * read whole with Java serialization.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A text style preset (read from JSON): indexes into the colour, gradient, shader, bubble, format and
 * alignment lists, colour ratios in percent, spacing and shadow values, and the font and preview images.
 */
public class TextConfig implements Serializable {
    /**
     * Both image references are null until set.
     */
    private String previewIcon;
    private String typefaceThumb;
    /**
     * Defaults to -1, which no list position can be, so a check for 0 or more tells whether the
     * preset picks a text colour. The five text index fields below use the same -1 default.
     */
    private int textColorIndex = -1;
    private int textGradientColorIndex = -1;
    private int textMultipleColorIndex = -1;
    private int textMultipleColorShaderIndex = -1;
    private int textBitmapShaderIndex = -1;
    private int textBlurColorIndex = -1;
    /**
     * A percentage defaulting to 100. The background and shadow ratios default the same way.
     */
    private int textColorRatio = 100;
    /**
     * Unlike the text indexes, this defaults to 0, so a preset without it points at the first
     * background entry. The border and shadow indexes below behave the same.
     */
    private int bgColorEntityIndex;
    private int bgColorRatio = 100;
    private int borderColorEntityIndex;
    /**
     * Defaults to 50, half of the 100 the other ratios start at.
     */
    private int borderColorRatio = 50;
    private int shadowColorEntityIndex;
    private int shadowColorRatio = 100;
    /**
     * Defaults to 50, while shadowLayer starts at 0.
     */
    private int shadowLayerRadius = 50;
    private int shadowLayer;
    /**
     * Both spacings start at 0 when the preset gives none.
     */
    private int letterSpacing;
    private int lineSpacing;
    /**
     * Defaults to -1, the same as the text colour indexes, not 0 like the colour entity indexes.
     */
    private int bubbleIndex = -1;
    /**
     * Both start at 0, the first entry of their lists.
     */
    private int textFormatIndex;
    private int alignmentIndex;
    /**
     * All three style flags start false.
     */
    private boolean bold;
    private boolean italic;
    private boolean hasUnderline;

    /**
     * Fixed so that serialized presets stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    public String getPreviewIcon() {
        return previewIcon;
    }

    public void setPreviewIcon(String previewIcon) {
        this.previewIcon = previewIcon;
    }

    public String getTypefaceThumb() {
        return typefaceThumb;
    }

    public void setTypefaceThumb(String typefaceThumb) {
        this.typefaceThumb = typefaceThumb;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public int getTextGradientColorIndex() {
        return textGradientColorIndex;
    }

    public void setTextGradientColorIndex(int textGradientColorIndex) {
        this.textGradientColorIndex = textGradientColorIndex;
    }

    public int getTextMultipleColorIndex() {
        return textMultipleColorIndex;
    }

    public void setTextMultipleColorIndex(int textMultipleColorIndex) {
        this.textMultipleColorIndex = textMultipleColorIndex;
    }

    public int getTextMultipleColorShaderIndex() {
        return textMultipleColorShaderIndex;
    }

    public void setTextMultipleColorShaderIndex(int textMultipleColorShaderIndex) {
        this.textMultipleColorShaderIndex = textMultipleColorShaderIndex;
    }

    public int getTextBitmapShaderIndex() {
        return textBitmapShaderIndex;
    }

    public void setTextBitmapShaderIndex(int textBitmapShaderIndex) {
        this.textBitmapShaderIndex = textBitmapShaderIndex;
    }

    public int getTextBlurColorIndex() {
        return textBlurColorIndex;
    }

    public void setTextBlurColorIndex(int textBlurColorIndex) {
        this.textBlurColorIndex = textBlurColorIndex;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public void setTextColorRatio(int textColorRatio) {
        this.textColorRatio = textColorRatio;
    }

    public int getBgColorEntityIndex() {
        return bgColorEntityIndex;
    }

    public void setBgColorEntityIndex(int bgColorEntityIndex) {
        this.bgColorEntityIndex = bgColorEntityIndex;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public void setBgColorRatio(int bgColorRatio) {
        this.bgColorRatio = bgColorRatio;
    }

    public int getBorderColorEntityIndex() {
        return borderColorEntityIndex;
    }

    public void setBorderColorEntityIndex(int borderColorEntityIndex) {
        this.borderColorEntityIndex = borderColorEntityIndex;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public void setBorderColorRatio(int borderColorRatio) {
        this.borderColorRatio = borderColorRatio;
    }

    public int getShadowColorEntityIndex() {
        return shadowColorEntityIndex;
    }

    public void setShadowColorEntityIndex(int shadowColorEntityIndex) {
        this.shadowColorEntityIndex = shadowColorEntityIndex;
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

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public void setBubbleIndex(int bubbleIndex) {
        this.bubbleIndex = bubbleIndex;
    }

    public int getTextFormatIndex() {
        return textFormatIndex;
    }

    public void setTextFormatIndex(int textFormatIndex) {
        this.textFormatIndex = textFormatIndex;
    }

    public int getAlignmentIndex() {
        return alignmentIndex;
    }

    public void setAlignmentIndex(int alignmentIndex) {
        this.alignmentIndex = alignmentIndex;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public void setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline;
    }
}
