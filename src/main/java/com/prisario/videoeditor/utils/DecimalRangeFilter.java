/*
 * Builds the text the field would hold after each edit, then accepts the edit (returns null) or
 * rejects it (returns an empty string). The whole resulting text is judged, so pastes and
 * deletions are checked too.
 */
package com.prisario.videoeditor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** An input filter that lets an edit field hold only a decimal number from min to max (or its beginning). */
public class DecimalRangeFilter implements InputFilter {

    private final float min;
    private final float max;

    public DecimalRangeFilter(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Joins the kept start of dest, the inserted part of source and the kept end of dest: with
        // dest "12", typing "5" at the end gives "125".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // An empty field or a lone point is allowed, so the user can clear the field or start with
        // a decimal point.
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            float value = Float.parseFloat(result);
            // With max 100, "125" is refused and the field keeps "12"; "1." parses as 1.0 and is
            // kept.
            return value <= max && (value >= min || value >= 0) ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
