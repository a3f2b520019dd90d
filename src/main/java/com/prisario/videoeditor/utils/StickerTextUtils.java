/*
 * Stateless helpers that shape the text sticker's string and colours: case conversion by a numeric
 * format code, the pixel width of multi-line text, and alpha on spans and packed ARGB ints.
 */
package com.prisario.videoeditor.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Text helpers of the text sticker: case formats, width, alpha and colour ratios. */
public final class StickerTextUtils {
    private StickerTextUtils() {
    }

    /** Format 1 upper case, 2 lower case, 3 first letter of each word upper case; else as typed. */
    public static String formatText(int textFormat, String text) {
        if (text == null) {
            return "";
        }
        switch (textFormat) {
            case 1:
                return text.toUpperCase(Locale.getDefault());
            case 2:
                return text.toLowerCase(Locale.getDefault());
            case 3: {
                StringBuilder sb = new StringBuilder(text.length());
                boolean start = true;
                for (char c : text.toCharArray()) {
                    // Raises a character only at the start or after whitespace; the other letters
                    // keep their case. For example, "hello  wORLD" becomes "Hello  WORLD".
                    sb.append(start ? Character.toUpperCase(c) : c);
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            default:
                return text;
        }
    }

    /** Width of the widest line of text. */
    public static float measureWidth(TextPaint paint, String text) {
        float max = 0f;
        // The -1 limit keeps trailing empty lines. They measure as 0, so they never change the
        // maximum.
        for (String line : text.split("\n", -1)) {
            max = Math.max(max, paint.measureText(line));
        }
        return max;
    }

    /** Gives the whole text the alpha (0..255) through a span. */
    public static void applyAlpha(SpannableString spannable, int alpha) {
        // The span colour is white, so the text is drawn white at that alpha wherever this span
        // applies.
        spannable.setSpan(new ForegroundColorSpan(Color.argb(alpha, 255, 255, 255)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The colour with its alpha multiplied by ratio (0..1). */
    public static int applyColorRatio(float ratio, int color) {
        // The RGB bits are kept and only the alpha is scaled. For example, 0x80FF0000 (alpha 128)
        // with ratio 0.5 gives alpha 64, that is 0x40FF0000.
        int alpha = Math.round(Color.alpha(color) * ratio);
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** The text of the mask layer: the same characters as the text. */
    public static CharSequence toMaskText(CharSequence text) {
        return text == null ? "" : text;
    }
}
