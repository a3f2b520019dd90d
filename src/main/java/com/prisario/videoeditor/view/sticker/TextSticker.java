/*
 * A draggable text sticker that draws wrapped text over a background bubble, using four text
 * layers: shadow, stroke border, mask and main fill. Each layer has its own TextPaint and
 * StaticLayout, and the style setters keep size, typeface, skew, spacing and underline the same on
 * all four so the layers line up. Choosing a background sets the drawable and the inset text
 * rectangle. resizeText then rebuilds all four layouts: the plain bubble is resized to hug the
 * text, while image bubbles shrink the text to fit the rectangle. Style setters only change paints
 * or fields, so resizeText must run after them and before draw, which reads every layout.
 * getOptions and setOptions snapshot and restore the style, and setTextConfig applies a whole
 * preset and rebuilds the layouts at its end.
 */
package com.prisario.videoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.Dimension;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.entity.ColorType;
import com.prisario.videoeditor.entity.TextConfig;
import com.prisario.videoeditor.utils.ColorManager;
import com.prisario.videoeditor.utils.DoodleResources;
import com.prisario.videoeditor.utils.StickerTextUtils;

import media.view.CollectionUtils;

import photo.video.maker.music.slideshow.R;

import repository.FontRepository;

import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.ScreenUtil;

public class TextSticker extends Sticker {

    /**
     * Starting value for zoomValue; it is only stored and returned.
     */
    public static final float DEFAULT_ZOOM_VALUE = 20.0f;
    /**
     * Pixel inset used by setDrawable(Drawable) and by the plain-bubble branch of resizeText,
     * which sizes the bubble to layout size plus 16 on each side.
     */
    private static int textPadding = 16;
    /**
     * Single ellipsis character appended when text is cut at the minimum size.
     */
    private static final String mEllipsis = "\u2026";
    /**
     * Used for sp/dp conversion, resources, assets and screen width.
     */
    private final Context context;
    /**
     * Upper bounds for text size.
     * This acts as a starting point for resizing.
     */
    private float maxTextSizePixels;

    /**
     * Lower bounds for text size.
     */
    private float minTextSizePixels;

    /**
     * Starting sizes (32sp and 48sp) that resizeText uses instead of maxTextSizePixels for certain
     * bubble backgrounds.
     */
    private float maxTextSizePixels2Line;
    private float maxTextSizePixels3Line;

    /**
     * resizeText and getTextHeightPixels add mLineSpacing / 100 to this base, so a line spacing of
     * 50 gives a 1.5 multiplier.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    /**
     * Full bounds of the background, always (0, 0, width, height) after setDrawable.
     */
    private final Rect realBounds;
    /**
     * Inset region inside the background that holds the text and limits its size.
     */
    private Rect textRect;
    /**
     * Main fill paint; the mask, border and shadow paints start as copies of it.
     */
    private TextPaint textPaint;
    private TextPaint maskTextPaint; //蒙版
    private TextPaint borderTextPaint; //描边
    private TextPaint shadowTextPaint; //阴影 shadow
    private Layout.Alignment alignment;
    /**
     * Null until resizeText first runs; draw and drawSave read all four layouts.
     */
    private StaticLayout staticLayout;
    private StaticLayout borderStaticLayout; //描边 border
    private StaticLayout shadowStaticLayout; //阴影 shadow
    private StaticLayout maskStaticLayout; //蒙版
    private Drawable drawable;
    private String text;
    private float zoomValue = DEFAULT_ZOOM_VALUE; // 缩放值
    private float oldZoomValue;

    private TextConfig textConfig;
    private String textConfigPath;
    /**
     * Resource id of the background; 0 is replaced by background0 in the constructor.
     */
    private int drawableId; //背景
    /**
     * Passed to StickerTextUtils.formatText before layout; setTextConfig only sets values 0 to 3.
     */
    private int textFormat;

    /**
     * -1 means unset. When it is 0 or more, resizeText applies text opacity to the spannable text,
     * and isColorText returns false if no shader is set. setTextColorEntity resets it to -1.
     */
    private int multipleColorIndex = -1;
    /**
     * The mask layer is drawn only when this is 0 or more.
     */
    private int blurColorIndex = -1;
    private FontEntity fontEntity;
    private ColorEntity textColorEntity = new ColorEntity(0, 0xffffffff);
    /**
     * Text opacity in percent. The Show variant keeps the last non-zero value so the UI can
     * restore it after opacity was set to 0.
     */
    private int textColorRatio = 100;
    private int textColorRatioShow = 100;
    private ColorEntity bgColorEntity = new ColorEntity(0, 0);
    private int bgColorRatio = 100;
    private int bgColorRatioShow = 100;
    private ColorEntity borderColorEntity = new ColorEntity(0, 0);
    /**
     * Scales the stroke width, and 0 suppresses drawing the border layer.
     */
    private int borderColorRatio = 50;
    private ColorEntity shadowColorEntity = new ColorEntity(0, 0);
    private int shadowColorRatio = 100;
    private int shadowColorRatioShow = 100;

    /**
     * Percent values that setShadowLayer maps to blur radius and x/y offset.
     */
    private int mShadowLayerRadius = 50;
    private int mShadowLayer = 50;

    private int mLetterSpacing;
    private int mLineSpacing;
    private boolean shadowEnable = false;
    private boolean hasUnderline;
    /**
     * While true, getInputHeight and getInputingWidth report 70% of the background size.
     */
    private boolean isInputing;

    private int curX;

    /**
     * The text built by the last resizeText for the main layout.
     */
    private SpannableString spannableString;

    public TextSticker(@NonNull Context context, int drawableId) {
        this.context = context;
        this.drawableId = drawableId;
        if (drawableId == 0) {
            this.drawableId = R.mipmap.sticker_background0;
        }
        realBounds = new Rect();
        textRect = new Rect();

        // The fill paint is configured before the three copies are made, so they inherit
        // anti-aliasing, size and typeface.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A 0sp minimum lets the shrink loop in resizeText go down to size 0.
        minTextSizePixels = DensityUtil.spToPx(context, 0);
        maxTextSizePixels = DensityUtil.spToPx(context, 24);
        maxTextSizePixels2Line = DensityUtil.spToPx(context, 32);
        maxTextSizePixels3Line = DensityUtil.spToPx(context, 48);
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(minTextSizePixels);
        textPaint.setTypeface(Typeface.create(DoodleResources.fontNames[0], Typeface.NORMAL));

        maskTextPaint = new TextPaint(textPaint);
        maskTextPaint.setColor(0xffff2fca);
        borderTextPaint = new TextPaint(textPaint);
        borderTextPaint.setStyle(Paint.Style.STROKE);
        // Initial stroke width uses factor 6 (ratio 50 gives 3.0 px); setBorderColorRatio uses
        // factor 8.
        borderTextPaint.setStrokeWidth(borderColorRatio * 6 / 100.0f);
        borderTextPaint.setColor(borderColorEntity.getColor0());

        shadowTextPaint = new TextPaint(textPaint);
        // shadowEnable is still false here, so the shadow colour gets alpha 0 and no visible
        // shadow is drawn.
        setShadowLayer();

        // Must come before setTextColorEntity: a gradient text colour reads getWidth and
        // getHeight, which read the drawable.
        setStickerBackgroundDrawable(this.drawableId);
        setTextColorEntity(textColorEntity);
    }

    /**
     * Turns on a black shadow at full strength; setShadowColorRatio also refreshes the shadow
     * layer.
     */
    private void changeShadowByBackDrawable() {
        shadowEnable = true;
        shadowColorEntity = new ColorEntity(0, 0xff000000);
        setShadowColorRatio(100);
    }

    /**
     * Scales the bitmap to the shorter side of the current layout. A 400x100 layout with a 50 px
     * tall bitmap gives scale 2. CLAMP stretches the edge pixels past the bitmap. Reads
     * staticLayout, so resizeText must have run.
     */
    private TextSticker setMultipleColorShader(Bitmap mBitmap) {
        Matrix matrix = new Matrix();
        float scale = 1;
        if (staticLayout.getWidth() > staticLayout.getHeight()) {
            scale = staticLayout.getHeight() * 1.0f / mBitmap.getHeight();
        } else {
            scale = staticLayout.getWidth() * 1.0f / mBitmap.getWidth();
        }
        matrix.setScale(scale, scale);
        Shader mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mShader.setLocalMatrix(matrix);
        textPaint.setShader(mShader);
        return this;
    }

    /**
     * Draws in two passes under the sticker matrix: first the background into realBounds, then the
     * text layers shifted into place.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, including the
        // background image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        Matrix matrix;
        // The flip is pre-scaled about the sticker centre on a copy of the matrix, so the sticker
        // mirrors in place and the returned matrix is left as it was.
        if (isFlippedHorizontally() || isFlippedVertically()) {
            matrix = new Matrix();
            matrix.set(getMatrix());
            matrix.preScale(isFlippedHorizontally() ? -1 : 1,
                    isFlippedVertically() ? -1 : 1,
                    getWidth() / 2.0f, getHeight() / 2.0f);
        } else {
            matrix = getMatrix();
        }
        canvas.concat(matrix);

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }

        // The state is restored and re-saved so the text pass starts from the plain sticker matrix
        // before its own translate.
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);
        //如果背景宽度和view宽度一样 则文本竖向居中显示
        if (textRect.width() == getWidth()) {
            canvas.translate(0, (float) (getHeight() / 2) - staticLayout.getHeight() / 2);
        } else {
            //如果背景比较小 则文本在中心化的基础上加入偏移 +height/2
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - staticLayout.getHeight() / 2);
        }
        // Drawn back to front so the fill ends up over the stroke, the mask and the shadow.
        shadowStaticLayout.draw(canvas);
        // Skipped at ratio 0 because a stroke width of 0 would still draw a one-pixel hairline
        // outline.
        if (borderColorRatio != 0)
            borderStaticLayout.draw(canvas);
        if (blurColorIndex >= 0)
            maskStaticLayout.draw(canvas);
        staticLayout.draw(canvas);
        canvas.restore();
    }


    /**
     * Same layering as draw, but without the sticker position, rotation or flip, scaled only by
     * getCurrentScale. The scale is applied before save, so it stays on the caller's canvas after
     * this returns.
     */
    public void drawSave(@NonNull Canvas canvas) {
        float currentScale = getCurrentScale();
        canvas.scale(currentScale, currentScale);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();

        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        //如果背景宽度和view宽度一样 则文本竖向居中显示
        if (textRect.width() == getWidth()) {
            canvas.translate(0, (float) (getHeight() / 2) - staticLayout.getHeight() / 2);
        } else {
            //如果背景比较小 则文本在中心化的基础上加入偏移 +height/2
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - staticLayout.getHeight() / 2);
        }
        shadowStaticLayout.draw(canvas);
        if (borderColorRatio != 0)
            borderStaticLayout.draw(canvas);

        if (blurColorIndex >= 0)
            maskStaticLayout.draw(canvas);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public ColorEntity getBgColorEntity() {
        return bgColorEntity;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public int getBgColorRatioShow() {
        return bgColorRatioShow;
    }

    public ColorEntity getBorderColorEntity() {
        return borderColorEntity;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public int getCurX() {
        return curX;
    }

    @NonNull
    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    /**
     * For the plain bubble, this is the size set through GradientDrawable.setSize.
     */
    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * Example: a 300 px tall background reports 210 while inputting.
     */
    public int getInputHeight() {
        float scale = 1;
        if (isInputing)
            scale = 0.7f;
        return (int) (drawable.getIntrinsicHeight() * scale);
    }

    public int getInputingWidth() {
        float scale = 1;
        if (isInputing)
            scale = 0.7f;
        return (int) (drawable.getIntrinsicWidth() * scale);
    }

    public boolean getIsBold() {
        return textPaint.isFakeBoldText();
    }

    /**
     * Any non-zero skew counts as italic, not only the -0.25 that setItalic uses.
     */
    public boolean getItalic() {
        return !(textPaint.getTextSkewX() == 0);
    }

    public int getLetterSpacing() {
        return mLetterSpacing;
    }

    public int getLineSpacing() {
        return mLineSpacing;
    }

    public float getMinTextSizePixels() {
        return minTextSizePixels;
    }

    public int getMultipleColorIndex() {
        return multipleColorIndex;
    }

    public float getOldZoomValue() {
        return oldZoomValue;
    }

    /**
     * Paints are handed over as new TextPaint copies, so later style changes do not alter the
     * snapshot. The entity objects and textConfig are passed as they are.
     */
    public TextStickerState.StickerOptions getOptions() {
        TextStickerState.StickerOptions stickerOptions = new TextStickerState.StickerOptions();
        stickerOptions.setText(text);
        stickerOptions.setDrawableId(drawableId);
        stickerOptions.setTextPaint(new TextPaint(textPaint));
        stickerOptions.setMaskTextPaint(new TextPaint(maskTextPaint));
        stickerOptions.setBorderTextPaint(new TextPaint(borderTextPaint));
        stickerOptions.setShadowTextPaint(new TextPaint(shadowTextPaint));
        stickerOptions.setTextConfig(textConfig);
        stickerOptions.setMultipleColorIndex(multipleColorIndex);
        stickerOptions.setBlurColorIndex(blurColorIndex);
        stickerOptions.setFontEntity(fontEntity);
        stickerOptions.setTextColorEntity(textColorEntity);
        stickerOptions.setTextColorRatio(textColorRatio);
        stickerOptions.setBgColorEntity(bgColorEntity);
        stickerOptions.setBgColorRatio(bgColorRatio);
        stickerOptions.setBorderColorEntity(borderColorEntity);
        stickerOptions.setBorderColorRatio(borderColorRatio);
        stickerOptions.setShadowColorEntity(shadowColorEntity);
        stickerOptions.setShadowColorRatio(shadowColorRatio);
        stickerOptions.setShadowLayerRadius(mShadowLayerRadius);
        stickerOptions.setShadowLayer(mShadowLayer);
        stickerOptions.setLetterSpacing(mLetterSpacing);
        stickerOptions.setLineSpacing(mLineSpacing);
        stickerOptions.setTextFormat(textFormat);
        stickerOptions.setAlignment(alignment);
        stickerOptions.setUnderline(hasUnderline);
        return stickerOptions;
    }

    public ColorEntity getShadowColorEntity() {
        return shadowColorEntity;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public int getShadowColorRatioShow() {
        return shadowColorRatioShow;
    }

    public int getShadowLayer() {
        return mShadowLayer;
    }

    public int getShadowLayerRadius() {
        return mShadowLayerRadius;
    }


    @Nullable
    public String getText() {
        return text;
    }

    public ColorEntity getTextColorEntity() {
        return textColorEntity;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public int getTextColorRatioShow() {
        return textColorRatioShow;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    /**
     * Returns textConfigPath unless CollectionUtils.isEmpty reports it empty, then the preset
     * preview icon, and otherwise textConfigPath itself.
     */
    public String getTextConfigPath() {
        if (!CollectionUtils.isEmpty(textConfigPath)) {
            return textConfigPath;
        }

        if (textConfig != null) {
            return textConfig.getPreviewIcon();
        }
        return textConfigPath;
    }

    public int getTextFormat() {
        return textFormat;
    }

    /**
     * This method measures the height of the text. It measures the height with a text size
     * of {@param textSize} and constraining the text width to {@param maxWidth}.
     *
     * @param text    text to measure
     * @param textSize text size to measure with
     * @return the measured text height
     */
    protected int getTextHeightPixels(@NonNull final CharSequence text, final int maxWidth,
                                      final float textSize) {
        // Besides measuring, this leaves all four paints at textSize. Measuring uses ALIGN_NORMAL
        // with padding included and the same spacing as the real layouts.
        textPaint.setTextSize(textSize);
        maskTextPaint.setTextSize(textSize);
        borderTextPaint.setTextSize(textSize);
        shadowTextPaint.setTextSize(textSize);

        // Update the text layout
        StaticLayout layout = new StaticLayout(text, textPaint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);

        return layout.getHeight();
    }

    public boolean getUnderline() {
        return hasUnderline;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public float getZoomValue() {
        return zoomValue;
    }

    /**
     * True for a flat colour (no shader and no multi-colour index) or a LinearGradient. False for
     * bitmap shaders, or when a multi-colour index is set without a shader.
     */
    public boolean isColorText() {
        Shader shader = textPaint.getShader();
        if (shader == null) {
            if (multipleColorIndex < 0) {
                return true;
            }
        } else if (shader instanceof LinearGradient) {
            return true;
        }
        return false;
    }

    public boolean isInputing() {
        return isInputing;
    }

    public boolean isShadowEnable() {
        return shadowEnable;
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    /**
     * 获取最大宽度
     * 获取最大高度
     * 获取空间中的文字 放入新建的控件中 进行根据长宽进行缩放处理
     * 最后进行预览展示
     *
     * @return TextSticker
     */
    @NonNull
    public TextSticker resizeText() {
        // The plain bubble is a GradientDrawable; this branch keeps the maximum text size and
        // resizes the bubble around the text instead of shrinking the text.
        if (drawable instanceof GradientDrawable) {
            String formatText = StickerTextUtils.formatText(textFormat, text);
            textPaint.setTextSize(maxTextSizePixels);
            maskTextPaint.setTextSize(maxTextSizePixels);
            borderTextPaint.setTextSize(maxTextSizePixels);
            shadowTextPaint.setTextSize(maxTextSizePixels);
            // Measured at maximum size and capped to 80% of screen width. On a 1080 px screen the
            // cap is 864, so a 1000 px line wraps at 864.
            int textTextWidth = (int) StickerTextUtils.measureWidth(textPaint, formatText);
            int maxWidth = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
            textTextWidth = Math.min(textTextWidth, maxWidth);
            spannableString = new SpannableString(formatText);
            if (multipleColorIndex >= 0) {
                // Integer percent to alpha: ratio 50 gives 127.
                StickerTextUtils.applyAlpha(spannableString, 255 * textColorRatio / 100);
            }
            staticLayout = new StaticLayout(spannableString, textPaint,
                    textTextWidth, alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
            maskStaticLayout = new StaticLayout(StickerTextUtils.toMaskText(formatText), maskTextPaint,
                    textTextWidth, alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
            borderStaticLayout = new StaticLayout(formatText, borderTextPaint,
                    textTextWidth, alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
            shadowStaticLayout = new StaticLayout(formatText, shadowTextPaint,
                    textTextWidth, alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
            int width = staticLayout.getWidth();
            int height = staticLayout.getHeight();
            ((GradientDrawable) drawable).setSize(width + textPadding * 2, height + textPadding * 2);
            // Recomputes realBounds and a textRect inset by 16 on each side, so textRect width
            // equals the layout width.
            setDrawable(drawable, textPadding, textPadding, textPadding, textPadding);
            return this;
        }
        // Image backgrounds: the text is fitted into the fixed textRect by shrinking its size.
        int targetHeight = textRect.height();
        int targetWidth = textRect.width();
        final CharSequence text = StickerTextUtils.formatText(textFormat, this.text);

        // Safety check (prevents looping endlessly)
        if (text == null || text.length() < 0 || targetHeight <= 0 || targetWidth <= 0
                || maxTextSizePixels <= 0) {
            return this;
        }

        float textSizePixels = maxTextSizePixels;

        // Some bubbles start from the larger 2-line or 3-line size instead of maxTextSizePixels.
        if (drawableId == R.mipmap.sticker_background2) {
            textSizePixels = maxTextSizePixels3Line;
        } else if (drawableId == R.mipmap.sticker_background1
                || drawableId == R.mipmap.sticker_background4
                || drawableId == R.mipmap.sticker_background12
                || drawableId == R.mipmap.sticker_background13) {
            textSizePixels = maxTextSizePixels2Line;
        }

        int textHeightPixels = getTextHeightPixels(text, targetWidth, textSizePixels);

        // Steps down 2 px at a time, clamped to the minimum, so the loop ends at the first size
        // that fits or at the minimum. Starting at 96 px, it tries 94, 92 and so on until the
        // layout height is no more than targetHeight.
        while (textHeightPixels > targetHeight && textSizePixels > minTextSizePixels) {
            textSizePixels = Math.max(textSizePixels - 2, minTextSizePixels);
            textHeightPixels = getTextHeightPixels(text, targetWidth, textSizePixels);
        }
        // 最小尺寸: 如果文字太长，则省略其他
        if (textSizePixels == minTextSizePixels && textHeightPixels > targetHeight) {
            // A local copy so measuring here leaves the fields untouched; this layout also skips
            // font padding.
            TextPaint textPaint = new TextPaint(this.textPaint);
            textPaint.setTextSize(textSizePixels);

            StaticLayout staticLayout = new StaticLayout(text, textPaint, targetWidth,
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, false);

            if (staticLayout.getLineCount() > 0) {
                int lastLine = staticLayout.getLineForVertical(targetHeight) - 1;
                if (lastLine >= 0) {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(mEllipsis);

                    // 如果ellipsis的宽度溢出，则删除/添加新行，减去ellipsis宽度
                    while (targetWidth < lineWidth + ellipseWidth) {
                        lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Applies the chosen size to all four paints so every layer wraps and aligns the same way.
        textPaint.setTextSize(textSizePixels);
        maskTextPaint.setTextSize(textSizePixels);
        borderTextPaint.setTextSize(textSizePixels);
        shadowTextPaint.setTextSize(textSizePixels);
        spannableString = new SpannableString(text);
        if (multipleColorIndex >= 0) {
            StickerTextUtils.applyAlpha(spannableString, 255 * textColorRatio / 100);
        }
        // All four layers share the textRect width, alignment and spacing, so the shadow and
        // border break lines exactly where the fill does.
        staticLayout = new StaticLayout(spannableString, textPaint,
                textRect.width(), alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
        maskStaticLayout = new StaticLayout(StickerTextUtils.toMaskText(text), maskTextPaint,
                textRect.width(), alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
        borderStaticLayout = new StaticLayout(text, borderTextPaint,
                textRect.width(), alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
        shadowStaticLayout = new StaticLayout(text, shadowTextPaint,
                textRect.width(), alignment, lineSpacingMultiplier + mLineSpacing / 100f, lineSpacingExtra, true);
        return this;
    }

    /**
     * A GradientDrawable gets the colour as its fill. Image backgrounds are tinted with MULTIPLY,
     * so white leaves the image as it is. A ratio of 0 is not copied to the Show value.
     */
    public void setBackgroundColorRatio(@IntRange(from = 0, to = 100) int bgColorRatio) {
        this.bgColorRatio = bgColorRatio;
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable)
                    .setColor(StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()));
        } else {
            drawable.setColorFilter(
                    StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()), PorterDuff.Mode.MULTIPLY);
        }
        if (bgColorRatio != 0)
            bgColorRatioShow = bgColorRatio;
    }

    /**
     * Reapplies the background colour using the current ratio, in the same two ways as
     * setBackgroundColorRatio.
     */
    public void setBgColorEntity(ColorEntity bgColorEntity) {
        this.bgColorEntity = bgColorEntity;
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable)
                    .setColor(StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()));
        } else {
            drawable.setColorFilter(
                    StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setBgColorRatioShow(int bgColorRatioShow) {
        this.bgColorRatioShow = bgColorRatioShow;
    }

    /**
     * Same scaling as setMultipleColorShader but tiles with REPEAT. A 200x300 layout with a 100 px
     * wide bitmap gives scale 2. Needs a built layout.
     */
    public TextSticker setBitmapShader(Bitmap mBitmap) {
        Matrix matrix = new Matrix();
        float scale = 1;
        if (staticLayout.getWidth() > staticLayout.getHeight()) {
            scale = staticLayout.getHeight() * 1.0f / mBitmap.getHeight();
        } else {
            scale = staticLayout.getWidth() * 1.0f / mBitmap.getWidth();
        }
        matrix.setScale(scale, scale);
        Shader mShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mShader.setLocalMatrix(matrix);
        textPaint.setShader(mShader);
        return this;
    }

    /**
     * Applied to all four paints so the stroke and shadow keep the fill's glyph shapes.
     */
    public TextSticker setBold(boolean isBold) {
        textPaint.setFakeBoldText(isBold);
        maskTextPaint.setFakeBoldText(isBold);
        borderTextPaint.setFakeBoldText(isBold);
        shadowTextPaint.setFakeBoldText(isBold);
        return this;
    }

    /**
     * Uses a diagonal gradient over the whole background when color1 is non-zero and text opacity
     * is not 0. With a shader set, the paint colour only contributes its alpha, so setting color0
     * afterwards carries color0's alpha onto the gradient.
     */
    @NonNull
    public TextSticker setBorderColorEntity(ColorEntity mColorEntity) {
        borderColorEntity = mColorEntity;
        if (borderColorEntity.getColor1() != 0 && textColorRatio != 0) {
            borderTextPaint.setColor(0xffffffff);
            borderTextPaint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(),
                    borderColorEntity.getColor0(), borderColorEntity.getColor1(),
                    Shader.TileMode.MIRROR));
            borderTextPaint.setColor(borderColorEntity.getColor0());
        } else {
            borderTextPaint.setShader(null);
            borderTextPaint.setColor(borderColorEntity.getColor0());
        }
        return this;
    }

    /**
     * Stroke width in pixels is ratio * 8 / 100: 50 gives 4 px and 100 gives 8 px.
     */
    public TextSticker setBorderColorRatio(@IntRange(from = 0, to = 100) int ratio) {
        borderColorRatio = ratio;
        borderTextPaint.setStrokeWidth(borderColorRatio * 8 / 100.0f);
        return this;
    }

    public void setCurX(int curX) {
        this.curX = curX;
    }

    /**
     * "Local" fonts load from assets, except "NORMAL", which maps to the system sans-serif-medium.
     * Other fonts load from a file named font inside the unzip path.
     */
    public TextSticker setFontEntity(FontEntity font) {
        Typeface typeface;
        if (font.getLanguage().equals("Local")) {
            if (font.getFontPath().equals("NORMAL")) {
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), font.getFontPath());
            }
        } else {
            typeface = Typeface.createFromFile(font.getUnzipPath().concat("/font"));
        }
        return setTypeface(typeface, font);
    }

    public void setInputing(boolean inputing) {
        isInputing = inputing;
    }

    /**
     * A negative skew leans the glyphs to the right. All four paints get it so the layers stay
     * aligned.
     */
    public void setItalic(boolean isItalic) {
        //  设置字体的倾斜度
        if (isItalic) {
            textPaint.setTextSkewX(-0.25f);
            maskTextPaint.setTextSkewX(-0.25f);
            borderTextPaint.setTextSkewX(-0.25f);
            shadowTextPaint.setTextSkewX(-0.25f);
        } else {
            textPaint.setTextSkewX(0);
            maskTextPaint.setTextSkewX(0);
            borderTextPaint.setTextSkewX(0);
            shadowTextPaint.setTextSkewX(0);
        }
    }

    /**
     * Percent to em: 20 gives 0.2 em of extra spacing on every layer.
     */
    public TextSticker setLetterSpacing(@IntRange(from = 0, to = 100) int letterSpacing) {
        mLetterSpacing = letterSpacing;
        textPaint.setLetterSpacing(mLetterSpacing / 100f);
        maskTextPaint.setLetterSpacing(mLetterSpacing / 100f);
        borderTextPaint.setLetterSpacing(mLetterSpacing / 100f);
        shadowTextPaint.setLetterSpacing(mLetterSpacing / 100f);
        return this;
    }

    /**
     * Only stored; the layouts pick it up at the next resizeText.
     */
    public TextSticker setLineSpacing(@IntRange(from = 0, to = 100) int lineSpacing) {
        mLineSpacing = lineSpacing;
        return this;
    }

    /**
     * Set the max text size to be used when resizing
     * <p>
     * SP 和 PX 的转换
     *
     * @param minTextSizeScaledPixels max text size in scaled pixels.
     * @return TextSticker
     */
    @NonNull
    public TextSticker setMaxTextSize(@Dimension(unit = Dimension.SP) float minTextSizeScaledPixels) {
        // Converts sp to px on all four paints, then records the resulting paint size as the upper
        // bound for resizeText.
        textPaint.setTextSize(DensityUtil.spToPx(context, minTextSizeScaledPixels));
        maskTextPaint.setTextSize(DensityUtil.spToPx(context, minTextSizeScaledPixels));
        borderTextPaint.setTextSize(DensityUtil.spToPx(context, minTextSizeScaledPixels));
        shadowTextPaint.setTextSize(DensityUtil.spToPx(context, minTextSizeScaledPixels));
        this.maxTextSizePixels = textPaint.getTextSize();
        return this;
    }

    /**
     * 设置最小尺寸
     * 计算SP 并赋值
     *
     * @param minTextSizeScaledPixels s
     * @return TextSticker
     */
    @NonNull
    public TextSticker setMinTextSize(float minTextSizeScaledPixels) {
        // Lower bound for the shrink loop in resizeText, stored in px.
        minTextSizePixels = DensityUtil.spToPx(context, minTextSizeScaledPixels);
        return this;
    }

    public void setOldZoomValue(float oldZoomValue) {
        this.oldZoomValue = oldZoomValue;
    }

    /**
     * Restores a snapshot. The background is set first because setStickerBackgroundDrawable resets
     * the background colour, which is then overwritten from the snapshot and reapplied. The paints
     * are copied so the snapshot stays independent, and resizeText rebuilds the layouts with them.
     */
    public void setOptions(TextStickerState.StickerOptions stickerOptions) {
        text = stickerOptions.getText();
        setStickerBackgroundDrawable(stickerOptions.getDrawableId());
        textPaint = new TextPaint(stickerOptions.getTextPaint());
        maskTextPaint = new TextPaint(stickerOptions.getMaskTextPaint());
        borderTextPaint = new TextPaint(stickerOptions.getBorderTextPaint());
        shadowTextPaint = new TextPaint(stickerOptions.getShadowTextPaint());
        textConfig = stickerOptions.getTextConfig();
        multipleColorIndex = stickerOptions.getMultipleColorIndex();
        blurColorIndex = stickerOptions.getBlurColorIndex();
        fontEntity = stickerOptions.getFontEntity();
        textColorEntity = stickerOptions.getTextColorEntity();
        textColorRatio = stickerOptions.getTextColorRatio();
        bgColorEntity = stickerOptions.getBgColorEntity();
        bgColorRatio = stickerOptions.getBgColorRatio();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable)
                    .setColor(StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()));
        } else {
            drawable.setColorFilter(
                    StickerTextUtils.applyColorRatio(bgColorRatio / 100f, bgColorEntity.getColor0()), PorterDuff.Mode.MULTIPLY);
        }
        borderColorEntity = stickerOptions.getBorderColorEntity();
        borderColorRatio = stickerOptions.getBorderColorRatio();
        shadowColorEntity = stickerOptions.getShadowColorEntity();
        shadowColorRatio = stickerOptions.getShadowColorRatio();
        mShadowLayerRadius = stickerOptions.getShadowLayerRadius();
        mShadowLayer = stickerOptions.getShadowLayer();
        mLetterSpacing = stickerOptions.getLetterSpacing();
        mLineSpacing = stickerOptions.getLineSpacing();
        textFormat = stickerOptions.getTextFormat();
        alignment = stickerOptions.getAlignment();
        hasUnderline = stickerOptions.getUnderline();
        resizeText();
    }

    /**
     * The shadow is turned off when the entity equals ColorEntity(0, 0), and on for any other
     * value; the shadow layer is then refreshed.
     */
    public TextSticker setShadowColorEntity(ColorEntity mColorEntity) {
        shadowColorEntity = mColorEntity;
        shadowEnable = true;
        if (shadowColorEntity.equals(new ColorEntity(0, 0)))
            shadowEnable = false;
        setShadowLayer();
        return this;
    }

    /**
     * Sets both the shadow paint alpha and the alpha of the shadow layer colour.
     */
    public TextSticker setShadowColorRatio(@IntRange(from = 0, to = 100) int ratio) {
        shadowColorRatio = ratio;
        shadowTextPaint.setAlpha(255 * shadowColorRatio / 100);
        setShadowLayer();
        if (shadowColorRatio != 0)
            shadowColorRatioShow = ratio;
        return this;
    }

    public void setShadowColorRatioShow(int shadowColorRatioShow) {
        this.shadowColorRatioShow = shadowColorRatioShow;
    }

    public void setShadowEnable(boolean shadowEnable) {
        this.shadowEnable = shadowEnable;
    }

    /**
     * Offset percent; setShadowLayer maps 50 to 3 px in x and y.
     */
    public TextSticker setShadowLayer(@IntRange(from = 0, to = 100) int shadowLayer) {
        mShadowLayer = shadowLayer;
        setShadowLayer();
        return this;
    }

    /**
     * Blur percent; setShadowLayer maps 50 to a 1.6 px radius.
     */
    public TextSticker setShadowLayerRadius(@IntRange(from = 0, to = 100) int radius) {
        mShadowLayerRadius = radius;
        setShadowLayer();
        return this;
    }

    /**
     * Builds the background and the text insets, then resets the background colour. The layouts
     * are not rebuilt here, so callers run resizeText afterwards.
     */
    public TextSticker setStickerBackgroundDrawable(int drawableId) {
        this.drawableId = drawableId;

        // background0 is a transparent 150x50 dp GradientDrawable, the bubble that resizeText
        // resizes around the text.
        if (drawableId == R.mipmap.sticker_background0) {
            drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setColor((Color.TRANSPARENT));
            ((GradientDrawable) drawable).setSize(
                    DensityUtil.dpToPx(context, 150),
                    DensityUtil.dpToPx(context, 50)
            );
        } else {
            // mutate gives this sticker its own drawable state, so the colour filter does not tint
            // other users of the same resource.
            drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Default inset is 12 dp on every side; the branches below override only the sides they
        // set.
        left = DensityUtil.dpToPx(context, 12);
        right = left;
        top = left;
        bottom = left;
        if (drawableId != R.mipmap.sticker_background0) {
            if (drawableId == R.mipmap.sticker_background1) {
                left = DensityUtil.dpToPx(context, 18);
                top = DensityUtil.dpToPx(context, 44);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background2) {
                left = DensityUtil.dpToPx(context, 16);
                right = left;
                top = DensityUtil.dpToPx(context, 32);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background3) {
                top = DensityUtil.dpToPx(context, 48);
                bottom = DensityUtil.dpToPx(context, 66);
            } else if (drawableId == R.mipmap.sticker_background4) {
                top = DensityUtil.dpToPx(context, 50);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background5) {
                left = DensityUtil.dpToPx(context, 24);
                top = DensityUtil.dpToPx(context, 56);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background6) {
                right = DensityUtil.dpToPx(context, 20);
                top = DensityUtil.dpToPx(context, 56);
                bottom = DensityUtil.dpToPx(context, 64);
            } else if (drawableId == R.mipmap.sticker_background7) {
                left = DensityUtil.dpToPx(context, 16);
                right = DensityUtil.dpToPx(context, 18);
                top = DensityUtil.dpToPx(context, 44);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background8) {
                left = DensityUtil.dpToPx(context, 32);
                right = left;
                top = DensityUtil.dpToPx(context, 56);
                bottom = top;
            } else if (drawableId == R.mipmap.sticker_background9) {
                top = DensityUtil.dpToPx(context, 72);
                bottom = DensityUtil.dpToPx(context, 54);
            } else if (drawableId == R.mipmap.sticker_background10) {
                left = DensityUtil.dpToPx(context, 20);
                right = left;
                top = DensityUtil.dpToPx(context, 54);
                bottom = DensityUtil.dpToPx(context, 41);

            } else if (drawableId == R.mipmap.sticker_background11) {
                left = DensityUtil.dpToPx(context, 28);
                right = DensityUtil.dpToPx(context, 20);
                top = DensityUtil.dpToPx(context, 48);
                bottom = top;

            } else if (drawableId == R.mipmap.sticker_background12) {
                left = DensityUtil.dpToPx(context, 16);
                right = left;
                top = DensityUtil.dpToPx(context, 32);
                bottom = DensityUtil.dpToPx(context, 56);

            } else if (drawableId == R.mipmap.sticker_background13) {
                left = DensityUtil.dpToPx(context, 24);
                right = left;
                top = DensityUtil.dpToPx(context, 50);
                bottom = DensityUtil.dpToPx(context, 48);
            } else if (drawableId == R.mipmap.sticker_background14) {
                top = DensityUtil.dpToPx(context, 60);
                bottom = top;
            }
        } else {
            // The plain bubble uses a small 4 dp inset.
            left = DensityUtil.dpToPx(context, 4);
            right = left;
            top = left;
            bottom = left;
        }

        // The plain bubble starts transparent (ratio 0). Image backgrounds start at white and
        // 100%, which MULTIPLY leaves unchanged.
        if (drawable instanceof GradientDrawable) {
            bgColorEntity = new ColorEntity(0, 0x00000000);
            bgColorRatio = 0;
            ((GradientDrawable) drawable).setColor(StickerTextUtils.applyColorRatio(0 / 100f, bgColorEntity.getColor0()));
        } else {
            bgColorEntity = new ColorEntity(0, 0xffffffff);
            bgColorRatio = 100;
            drawable.setColorFilter(StickerTextUtils.applyColorRatio(100 / 100f, bgColorEntity.getColor0()), PorterDuff.Mode.MULTIPLY);
        }
        // Arguments are passed in the left, right, top, bottom order that setDrawable expects. At
        // a density of 3, 12 dp gives 36 px insets.
        return setDrawable(drawable, left, right, top, bottom);
    }

    /**
     * Only stores the text; resizeText must run before it shows up.
     */
    @NonNull
    public TextSticker setText(@Nullable String text) {
        this.text = text;
        return this;
    }

    @NonNull
    public TextSticker setTextAlign(@NonNull Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * A non-zero color1 gives a diagonal gradient across the background. Otherwise it is a flat
     * colour. The alpha is reapplied after setColor because setColor also replaces the alpha.
     * Either way the multi-colour index is cleared.
     */
    @NonNull
    public TextSticker setTextColorEntity(ColorEntity mColorEntity) {
        textColorEntity = mColorEntity;
        if (textColorEntity.getColor1() != 0) {
            textPaint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(),
                    textColorEntity.getColor0(), textColorEntity.getColor1(),
                    Shader.TileMode.MIRROR));
        } else {
            textPaint.setShader(null);
            textPaint.setColor(textColorEntity.getColor0());
            textPaint.setAlpha(255 * textColorRatio / 100);
        }
        multipleColorIndex = -1;
        return this;
    }

    /**
     * Also copies the ratio into shadowColorRatio so the shadow opacity follows the text. Example:
     * 40 gives alpha 102 on all four paints.
     */
    public TextSticker setTextColorRatio(@IntRange(from = 0, to = 100) int ratio) {
        textColorRatio = ratio;
        if (textColorRatio != 0)
            textColorRatioShow = ratio;
        shadowColorRatio = textColorRatio;
        textPaint.setAlpha(255 * textColorRatio / 100);
        maskTextPaint.setAlpha(255 * textColorRatio / 100);
        borderTextPaint.setAlpha(255 * textColorRatio / 100);
        shadowTextPaint.setAlpha(255 * textColorRatio / 100);
        setShadowLayer();
        return this;
    }

    /**
     * Applies a preset. A null preset is stored and nothing else changes.
     */
    public void setTextConfig(TextConfig tc) {
        textConfig = tc;
        if (textConfig == null)
            return;

        textConfigPath = textConfig.getPreviewIcon();
        int backIndex = tc.getBubbleIndex();

        if (backIndex != 0) {
            // Index 0 keeps the current background. Calling resizeText here also builds the
            // layouts that the shader scaling below reads.
            setStickerBackgroundDrawable(DoodleResources.getBubbleDrawables()[backIndex]).resizeText();
        }

        String scriptName = tc.getTypefaceThumb();
        FontEntity fontEntity = FontRepository.getInstance().findFont(scriptName);
        setFontEntity(fontEntity);

        int bitIndex = tc.getTextBitmapShaderIndex(), mcIndex = tc.getTextMultipleColorShaderIndex(),
                gcIndex = tc.getTextGradientColorIndex();
        // Applied in order, bitmap, multi-colour, then gradient, and each one replaces the fill
        // shader set before it.
        if (bitIndex >= 0) {
            Bitmap bitmap = BitmapFactory
                    .decodeResource(context.getResources(),
                            DoodleResources.textBitmapShaders[bitIndex]);
            setBitmapShader(bitmap);
        }
        if (mcIndex >= 0) {
            Bitmap bitmap = BitmapFactory
                    .decodeResource(context.getResources(),
                            DoodleResources.multipleColorShaders[mcIndex]);
            setMultipleColorShader(bitmap);
        }
        if (gcIndex >= 0) {
            setTextColorEntity(ColorManager.getInstance(context).getColors(ColorType.GRADIENT_COLOR).get(gcIndex));
        }
        // With no shader index in the preset, any earlier shader is removed.
        if (!(bitIndex >= 0 || mcIndex >= 0 || gcIndex >= 0))
            textPaint.setShader(null);

        // Assigned after the gradient step because setTextColorEntity resets it to -1; a text
        // colour index of 0 or more below resets it again.
        multipleColorIndex = tc.getTextMultipleColorIndex();
        blurColorIndex = tc.getTextBlurColorIndex();
        if (tc.getTextColorIndex() >= 0) {
            // Any exception from the colour lookup is printed and the current text colour is kept.
            try {
                setTextColorEntity(ColorManager.getInstance(context).getColors(ColorType.COLOR).get(tc.getTextColorIndex()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come after the text colour so its alpha applies. It also overwrites
        // shadowColorRatio, which the preset shadow ratio then replaces a few lines below.
        setTextColorRatio(tc.getTextColorRatio());
        setBgColorEntity(ColorManager.getInstance(context).getColors(ColorType.COLOR).get(tc.getBgColorEntityIndex()));
        setBackgroundColorRatio(tc.getBgColorRatio());
        setBorderColorEntity(ColorManager.getInstance(context).getColors(ColorType.COLOR).get(tc.getBorderColorEntityIndex()));
        setBorderColorRatio(tc.getBorderColorRatio());
        setShadowColorEntity(ColorManager.getInstance(context).getColors(ColorType.COLOR).get(tc.getShadowColorEntityIndex()));
        setShadowColorRatio(tc.getShadowColorRatio());
        setShadowLayerRadius(tc.getShadowLayerRadius());
        setShadowLayer(tc.getShadowLayer());
        setLetterSpacing(tc.getLetterSpacing());
        setLineSpacing(tc.getLineSpacing());

        // Only formats 0 to 3 are applied; any other index leaves textFormat unchanged.
        int textFormat = tc.getTextFormatIndex();
        if (textFormat == 0) {
            setTextFormat(0);
        } else if (textFormat == 1) {
            setTextFormat(1);
        } else if (textFormat == 2) {
            setTextFormat(2);
        } else if (textFormat == 3) {
            setTextFormat(3);
        }

        // 0 is left, 1 is centre and 2 is opposite; any other index leaves the alignment
        // unchanged.
        int alignment = tc.getAlignmentIndex();
        if (alignment == 0) {
            setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment == 1) {
            setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment == 2) {
            setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        setUnderline(tc.isHasUnderline());
        setBold(tc.isBold());
        setItalic(tc.isItalic());
        // Rebuilds all layouts with the final size, spacing, alignment and format of the preset.
        resizeText();
    }

    public void setTextConfigPath(String textConfigPath) {
        this.textConfigPath = textConfigPath;
    }

    public TextSticker setTextFormat(int textFormat) {
        this.textFormat = textFormat;
        return this;
    }

    /**
     * Set the font face of the text paint.
     *
     * @param typeface font face
     * @return TextSticker
     */
    @NonNull
    public TextSticker setTypeface(@Nullable Typeface typeface, FontEntity fontEntity) {
        // Records the entity and sets the typeface on all four paints so the layers keep the same
        // glyph metrics.
        this.fontEntity = fontEntity;
        textPaint.setTypeface(typeface);
        maskTextPaint.setTypeface(typeface);
        borderTextPaint.setTypeface(typeface);
        shadowTextPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setUnderline(boolean hasUnderline) {
        //  下划线
        this.hasUnderline = hasUnderline;
        textPaint.setUnderlineText(hasUnderline);
        maskTextPaint.setUnderlineText(this.hasUnderline);
        borderTextPaint.setUnderlineText(this.hasUnderline);
        shadowTextPaint.setUnderlineText(this.hasUnderline);
        return this;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public TextSticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Changes only the fill paint; later text colour or ratio changes replace this alpha.
        textPaint.setAlpha(alpha);
        return this;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        return setDrawable(drawable, textPadding, textPadding, textPadding, textPadding);
    }

    /**
     * Radius 3 * r / 100 + 0.1 (r = 50 gives 1.6). The added 0.1 keeps the radius above 0, which
     * would remove the shadow layer. Offsets are 6 * l / 100 (50 gives 3 px). The colour is color0
     * with its alpha replaced by the ratio, or 0 while the shadow is disabled.
     */
    private void setShadowLayer() {
        shadowTextPaint.setShadowLayer(3f * mShadowLayerRadius / 100 + 0.1f,
                6f * mShadowLayer / 100, 6f * mShadowLayer / 100,
                ColorUtils.setAlphaComponent(shadowColorEntity.getColor0(),
                        shadowEnable ? 255 * shadowColorRatio / 100 : 0));
    }

    /**
     * Set the drawable to the {@link TextSticker}.
     * Customize the valid area of the TextSticker. The valid area decides where (the conner) the text
     * should be placed and the text size.
     *
     * @param drawable drawable background
     * @param left     customized left
     * @param right    customized right
     * @param top      customized top
     * @param bottom   customized bottom
     * @return TextSticker
     */
    public TextSticker setDrawable(@NonNull Drawable drawable, int left, int right, int top,
                                   int bottom) {
        // Example: a 450x360 drawable with insets 54, 54, 132, 132 gives textRect (54, 132, 396,
        // 228), a 342x96 area.
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(left, top, getWidth() - right, getHeight() - bottom);
        return this;
    }

    /**
     * Set the drawable to the {@link TextSticker}.
     * Customize the valid area of the TextSticker. The valid area decides where (the conner) the text
     * should be placed and the text size.
     *
     * @param drawable drawable background
     * @param region   customized region, if null, the text area covers the whole drawable
     * @return TextSticker
     */
    @NonNull
    public TextSticker setDrawable(@NonNull Drawable drawable, @Nullable Rect region) {
        // With a null region the text area covers the whole drawable, so draw takes its
        // full-height centring branch.
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        if (region == null) {
            textRect.set(0, 0, getWidth(), getHeight());
        } else {
            textRect.set(region.left, region.top, region.right, region.bottom);
        }
        return this;
    }
}
