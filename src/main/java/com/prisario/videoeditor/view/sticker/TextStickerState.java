/*
 * Carries a text sticker's whole look as plain values: the text and drawable id, four TextPaint
 * layers, the text config and font, four colour targets each with an int ratio, spacing, format,
 * alignment and underline. Callers fill it with the setters and read it back with the getters.
 * Nothing here validates, copies or derives a value, so each getter returns exactly what its
 * setter last stored.
 */
package com.prisario.videoeditor.view.sticker;

import android.text.Layout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.entity.TextConfig;

/** Saved look of a text sticker (TextSticker.getOptions / setOptions). */
public class TextStickerState {

    /**
     * Static nested class, so it is created without a TextStickerState instance. Before any setter
     * runs, text, the paints, textConfig, fontEntity, the colour entities and alignment are null,
     * every int is 0 and underline is false, and readers must accept those defaults.
     */
    public static class StickerOptions {
        private String text;
        private int drawableId;
        /**
         * The paints are held by reference: changing a TextPaint after handing it to setTextPaint,
         * setMaskTextPaint, setBorderTextPaint or setShadowTextPaint changes what the matching
         * getter returns.
         */
        private TextPaint textPaint;
        private TextPaint maskTextPaint;
        private TextPaint borderTextPaint;
        private TextPaint shadowTextPaint;
        /**
         * Held by reference like the paints, so later changes to the same TextConfig show through
         * getTextConfig.
         */
        private TextConfig textConfig;
        /**
         * Both indexes start at 0, which looks the same as an explicitly chosen first index;
         * nothing here marks them as unset.
         */
        private int multipleColorIndex;
        private int blurColorIndex;
        private FontEntity fontEntity;
        /**
         * Text, background, border and shadow each pair a ColorEntity with an int ratio. The two
         * halves are set separately, so replacing an entity keeps the old ratio until its own
         * setter runs. These are the same four targets that TextColorPagerItem colours on a
         * TextSticker.
         */
        private ColorEntity textColorEntity;
        private int textColorRatio;
        private ColorEntity bgColorEntity;
        private int bgColorRatio;
        private ColorEntity borderColorEntity;
        private int borderColorRatio;
        private ColorEntity shadowColorEntity;
        private int shadowColorRatio;
        /**
         * No int setter clamps or rejects its argument, so a negative or out-of-range value comes
         * back unchanged.
         */
        private int shadowLayerRadius;
        private int shadowLayer;
        private int letterSpacing;
        private int lineSpacing;
        private int textFormat;
        /**
         * Null until setAlignment runs, not ALIGN_NORMAL, so code that builds a Layout from it
         * must handle null.
         */
        private Layout.Alignment alignment;
        private boolean underline;

        public String getText() {
            return text;
        }

        /**
         * Stores the string as given, null or empty included; nothing here trims or measures it.
         */
        public void setText(String text) {
            this.text = text;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public TextPaint getTextPaint() {
            return textPaint;
        }

        public void setTextPaint(TextPaint textPaint) {
            this.textPaint = textPaint;
        }

        public TextPaint getMaskTextPaint() {
            return maskTextPaint;
        }

        public void setMaskTextPaint(TextPaint maskTextPaint) {
            this.maskTextPaint = maskTextPaint;
        }

        public TextPaint getBorderTextPaint() {
            return borderTextPaint;
        }

        public void setBorderTextPaint(TextPaint borderTextPaint) {
            this.borderTextPaint = borderTextPaint;
        }

        public TextPaint getShadowTextPaint() {
            return shadowTextPaint;
        }

        public void setShadowTextPaint(TextPaint shadowTextPaint) {
            this.shadowTextPaint = shadowTextPaint;
        }

        public TextConfig getTextConfig() {
            return textConfig;
        }

        public void setTextConfig(TextConfig textConfig) {
            this.textConfig = textConfig;
        }

        public int getMultipleColorIndex() {
            return multipleColorIndex;
        }

        public void setMultipleColorIndex(int multipleColorIndex) {
            this.multipleColorIndex = multipleColorIndex;
        }

        public int getBlurColorIndex() {
            return blurColorIndex;
        }

        public void setBlurColorIndex(int blurColorIndex) {
            this.blurColorIndex = blurColorIndex;
        }

        public FontEntity getFontEntity() {
            return fontEntity;
        }

        public void setFontEntity(FontEntity fontEntity) {
            this.fontEntity = fontEntity;
        }

        public ColorEntity getTextColorEntity() {
            return textColorEntity;
        }

        public void setTextColorEntity(ColorEntity textColorEntity) {
            this.textColorEntity = textColorEntity;
        }

        public int getTextColorRatio() {
            return textColorRatio;
        }

        public void setTextColorRatio(int textColorRatio) {
            this.textColorRatio = textColorRatio;
        }

        public ColorEntity getBgColorEntity() {
            return bgColorEntity;
        }

        public void setBgColorEntity(ColorEntity bgColorEntity) {
            this.bgColorEntity = bgColorEntity;
        }

        public int getBgColorRatio() {
            return bgColorRatio;
        }

        public void setBgColorRatio(int bgColorRatio) {
            this.bgColorRatio = bgColorRatio;
        }

        public ColorEntity getBorderColorEntity() {
            return borderColorEntity;
        }

        public void setBorderColorEntity(ColorEntity borderColorEntity) {
            this.borderColorEntity = borderColorEntity;
        }

        public int getBorderColorRatio() {
            return borderColorRatio;
        }

        public void setBorderColorRatio(int borderColorRatio) {
            this.borderColorRatio = borderColorRatio;
        }

        public ColorEntity getShadowColorEntity() {
            return shadowColorEntity;
        }

        public void setShadowColorEntity(ColorEntity shadowColorEntity) {
            this.shadowColorEntity = shadowColorEntity;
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

        public Layout.Alignment getAlignment() {
            return alignment;
        }

        public void setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }

        /**
         * Named getUnderline rather than isUnderline; Kotlin callers still see the getter and
         * setter as an underline property.
         */
        public boolean getUnderline() {
            return underline;
        }

        public void setUnderline(boolean underline) {
            this.underline = underline;
        }
    }
}
