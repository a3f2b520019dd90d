/*
 * Text helpers for two-digit zero padding, case-insensitive colouring of a keyword's first match,
 * thousands grouping and regex splitting; format and split only delegate to padTwoDigits and
 * splitString.
 */
package com.prisario.videoeditor.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;

import media.view.CollectionUtils;

public class StringFormatUtils {
    public static final String[] INVALID_FILE_CHARS = {"\\", ":", "*", "?", "<", ">", "|", "'", "/", ";", "[", "]"};

    public static String padTwoDigits(int value) {
        // 7 gives "07" and 12 gives "12".
        return value < 10 ? 0 + "" + value : String.valueOf(value);
    }

    /** NumberFormatUtils.format: a sequence number of a file name, two digits at least (7 gives "07"). */
    public static String format(int value) {
        return padTwoDigits(value);
    }
    /**
     * 高亮关键字
     *
     * @param content        输入内容
     * @param keyword        关键字
     * @param highlightColor 高亮颜色
     * @return 高亮匹配后的结果
     */
    public static CharSequence highlightKeyword(String content, String keyword, int highlightColor) {
        // A keyword that CollectionUtils.isEmpty accepts returns the content as plain text, with
        // no span.
        if (CollectionUtils.isEmpty(keyword)) {
            return content;
        }
        // Both strings are lowercased so the match ignores case, and only the first occurrence is
        // found: in "Hello World" with keyword "WOR", index 6 to end 9 colours "Wor".
        String upperContent = content.toLowerCase();

        int highLightIndex = upperContent.indexOf(keyword.toLowerCase());
        int highLightCount = keyword.length();
        int highLightEnd = highLightIndex + highLightCount;

        int contentLen = content.length();

        // Covers no match, and an end beyond the content, which can happen when lowercasing
        // changes a string's length.
        if (highLightIndex < 0 || highLightIndex >= highLightEnd || highLightEnd > contentLen) {
            return content;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match uncoloured.
        ssb.setSpan(new ForegroundColorSpan(highlightColor), highLightIndex, highLightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * 千位分隔
     *
     * @param num
     * @return String
     */
    public static String formatThousands(int num) {
        // Groups digits by three using the default locale's symbols, so 1234567 becomes
        // "1,234,567" in an English locale.
        return new DecimalFormat("#,###").format(num);
    }

    public static String[] splitString(String target, String regex) {
        // regex is a regular expression, so "." or "|" must be escaped, and String.split drops
        // trailing empty strings.
        return target.split(regex);
    }

    public static String[] split(String target, String regex) {
        return splitString(target, regex);
    }
}
