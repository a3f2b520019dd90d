/*
 * Formats and parses millisecond durations with a hand-written pattern engine, so no time zone
 * enters and the top unit is never capped. Only patterns containing y, M or d go to
 * SimpleDateFormat, as points in time. formatTime(long, String) splits the duration into the units
 * the pattern names, then walks the pattern in runs of equal letters. parseTime walks the same
 * runs to read text back. The many named methods are fixed-pattern or widening entry points onto
 * these two, and the division and same-day helpers share no state.
 */
package com.prisario.videoeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time and number formatting. Durations are in milliseconds and are formatted and parsed with patterns of
 * H (hours), m (minutes), s (seconds) and S (fractions of a second: one S tenths, SS hundredths, SSS
 * milliseconds), with no time zone: "mm:ss.S" formats 62500 as "01:02.5" and parses "01:02.5" as 62500.
 * Patterns with date letters (y, M, d) format a point in time in the default time zone.
 */
public class TimeUtils {

    private static boolean isDatePattern(String pattern) {
        // Any y, M or d anywhere in the pattern counts, because quoted text is not recognised
        // here.
        return pattern.indexOf('y') >= 0 || pattern.indexOf('M') >= 0 || pattern.indexOf('d') >= 0;
    }

    /**
     * Pads with leading zeros to at least width digits and never truncates, so 125 minutes with
     * "mm" gives "125".
     */
    private static String pad(long value, int width) {
        StringBuilder s = new StringBuilder(Long.toString(value));
        while (s.length() < width) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /** Formats a duration (ms) with the pattern; without H in the pattern the minutes go past 59. */
    public static String formatTime(long ms, String pattern) {
        if (isDatePattern(pattern)) {
            return formatDate(ms, pattern);
        }
        // Negative durations format as zero.
        if (ms < 0) {
            ms = 0;
        }
        boolean hasHours = pattern.indexOf('H') >= 0;
        boolean hasMinutes = pattern.indexOf('m') >= 0;
        // A unit takes its share only when the pattern shows it. With no H, 3725000 ms gives 62
        // minutes and 5 seconds. With no m as well, seconds would hold 3725. Seconds are always
        // split off, so a pattern without s drops the whole seconds.
        long hours = hasHours ? ms / 3600000L : 0;
        long rest = ms - hours * 3600000L;
        long minutes = hasMinutes ? rest / 60000L : 0;
        rest -= minutes * 60000L;
        long seconds = rest / 1000L;
        long millis = rest % 1000L;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int j = i;
            // Gathers a run of one letter; its length n is the field width, so "mm" pads to two
            // digits.
            while (j < pattern.length() && pattern.charAt(j) == c) {
                j++;
            }
            int n = j - i;
            switch (c) {
                case 'H':
                    out.append(pad(hours, n));
                    break;
                case 'm':
                    out.append(pad(minutes, n));
                    break;
                case 's':
                    out.append(pad(seconds, n));
                    break;
                case 'S':
                    // Fractions truncate and never round: with one S, 62580 ms leaves 580 millis,
                    // which divided by 100 gives "5". More than three S still show three digits.
                    int digits = Math.min(n, 3);
                    long fraction = millis / (long) Math.pow(10, 3 - digits);
                    out.append(pad(fraction, digits));
                    break;
                default:
                    // Every other character is copied as literal text, and quotes get no special
                    // meaning.
                    out.append(pattern, i, j);
            }
            i = j;
        }
        return out.toString();
    }

    /**
     * Parses a duration written with the pattern, in ms (the inverse of formatTime); text that does not fit the
     * pattern gives 0.
     */
    public static long parseTime(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        long ms = 0;
        int t = 0;
        int i = 0;
        try {
            while (i < pattern.length()) {
                char c = pattern.charAt(i);
                int j = i;
                while (j < pattern.length() && pattern.charAt(j) == c) {
                    j++;
                }
                if (c == 'H' || c == 'm' || c == 's' || c == 'S') {
                    int start = t;
                    // A number field takes every consecutive digit, not just the run length, so
                    // "mm" reads "125" as 125 minutes. Two number fields with no separator between
                    // them would let the first swallow the second's digits.
                    while (t < text.length() && Character.isDigit(text.charAt(t))) {
                        t++;
                    }
                    String digits = text.substring(start, t);
                    if (digits.isEmpty()) {
                        return 0;
                    }
                    long v = Long.parseLong(digits);
                    if (c == 'H') {
                        ms += v * 3600000L;
                    } else if (c == 'm') {
                        ms += v * 60000L;
                    } else if (c == 's') {
                        ms += v * 1000L;
                    } else {
                        // The fraction is read as the start of a decimal. "5" becomes "500" (500
                        // ms) and "05" becomes "050" (50 ms). Digits past the third are dropped,
                        // so "1234" gives 123.
                        String frac = (digits + "000").substring(0, 3);
                        ms += Long.parseLong(frac);
                    }
                } else {
                    // Literal pattern characters must match the text one for one; a mismatch or an
                    // early end of text returns 0.
                    for (int k = i; k < j; k++, t++) {
                        if (t >= text.length() || text.charAt(t) != c) {
                            return 0;
                        }
                    }
                }
                i = j;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        // Text left over after the pattern ends is ignored.
        return ms;
    }

    public static String formatDuration(long ms, String pattern) {
        return formatTime(ms, pattern);
    }

    public static String formatMinutes(long ms, String pattern) {
        return formatTime(ms, pattern);
    }

    public static String formatHours(long ms, String pattern) {
        return formatTime(ms, pattern);
    }

    public static String format(long ms, String pattern) {
        return formatTime(ms, pattern);
    }

    /** A point in time (ms since the epoch) in the default time zone, e.g. "yyyy-MM-dd". */
    public static String formatDate(long time, String pattern) {
        // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
        // threads. Locale.US keeps digits and names the same on every device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** "HH:mm:ss". */
    public static String formatHms(long ms) {
        return formatTime(ms, "HH:mm:ss");
    }

    /** "HH:mm:ss" from an hour on, else "mm:ss". */
    public static String formatHourDuration(long ms) {
        // The switch is at exactly 3600000 ms: 3599999 gives "59:59" and 3600000 gives "01:00:00".
        return formatTime(ms, ms >= 3600000L ? "HH:mm:ss" : "mm:ss");
    }

    public static String formatHourTime(long ms) {
        return formatHourDuration(ms);
    }

    public static String formatLongDuration(long ms) {
        return formatHourDuration(ms);
    }

    public static String formatWithHours(long ms) {
        return formatHourDuration(ms);
    }

    /** "mm:ss.S". */
    public static String getMM_SS_sString(long ms) {
        return formatTime(ms, "mm:ss.S");
    }

    /** The minute, second and tenth texts of a duration, e.g. 62500 gives {"01", "02", "5"}. */
    public static String[] splitTime(long ms) {
        // The colon before the tenths lets split produce three parts. Minutes past 99 still form
        // one part, so 6000000 gives {"100", "00", "0"}.
        return formatTime(ms, "mm:ss:S").split(":");
    }

    public static String[] formatTimeParts(long ms) {
        return splitTime(ms);
    }

    // ---- the TimeFormat spelling: durations in ms, shown as "mm:ss.S" or given to ffmpeg as "HH:mm:ss.SSS"

    public static String formatTime(long ms) {
        return formatTime(ms, "mm:ss.S");
    }

    public static String formatTime(float ms) {
        // The cast truncates toward zero, so 999.9f formats as 999 ms.
        return formatTime((long) ms);
    }

    public static String formatTime(int ms) {
        return formatTime((long) ms);
    }

    public static String formatSeconds(float ms) {
        return formatTime((long) ms);
    }

    public static String formatDuration(long ms) {
        return formatHourDuration(ms);
    }

    public static String formatDuration(int ms) {
        return formatHourDuration(ms);
    }

    /** ffmpeg's time form, "HH:mm:ss.SSS". */
    public static String toCommandTime(long ms) {
        // With H, the hours take their share from the minutes, so 3725500 ms gives "01:02:05.500".
        return formatTime(ms, "HH:mm:ss.SSS");
    }

    public static String toCommandTime(float ms) {
        return toCommandTime((long) ms);
    }

    public static String toCommandTime(int ms) {
        return toCommandTime((long) ms);
    }

    public static String format(float ms) {
        return toCommandTime((long) ms);
    }

    public static String format(long ms) {
        return toCommandTime(ms);
    }

    public static String formatMillis(long ms) {
        return toCommandTime(ms);
    }

    public static String formatMillis(float ms) {
        return toCommandTime((long) ms);
    }

    /** Project names: "yyyyMMdd" of the given time. */
    public static String formatDate(long time) {
        return formatDate(time, "yyyyMMdd");
    }

    public static float millisToSeconds(long ms) {
        return ms / 1000f;
    }

    public static float msToSeconds(long ms) {
        return millisToSeconds(ms);
    }

    /** value / scale, e.g. a seek-bar value 34 with scale 10 gives 3.4 (seconds). */
    public static float scaledSeconds(long value, int scale) {
        return divide(value, scale);
    }

    // ---- numbers (MathUtil, NumberUtil, MathUtils)

    /** a / b as a float; 0 when b is 0. */
    public static float divide(long a, long b) {
        // The cast to float comes before the division, so integer division is avoided and 34 / 10
        // gives 3.4, not 3.
        return b == 0 ? 0f : (float) a / b;
    }

    public static float divide(double a, double b) {
        // Comparing with 0 also matches -0.0, so both signs of zero give 0.
        return b == 0 ? 0f : (float) (a / b);
    }

    /** a / b rounded to one decimal, e.g. 34 / 10 gives 3.4 and 35 / 10 gives 3.5. */
    public static float divideRound(long a, long b) {
        // Math.round rounds halves up, so divideRound(1, 4) scales 0.25 to 2.5, rounds to 3 and
        // returns 0.3.
        return Math.round(divide(a, b) * 10f) / 10f;
    }

    public static float ratio(float part, float whole) {
        return whole == 0 ? 0f : part / whole;
    }

    // ---- dates (DateUtils)

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        // Both calendars use the default time zone, so two instants can fall on the same day in
        // one zone and not in another. YEAR must match too, because DAY_OF_YEAR repeats every
        // year.
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    // Int overloads for Kotlin callers, which pass Int values to these as they are.

    public static String formatTime(int ms, String pattern) {
        // Widening int to long keeps the value exactly, so these int forms give the same text as
        // the long forms.
        return formatTime((long) ms, pattern);
    }

    public static String formatDuration(int ms, String pattern) {
        return formatTime((long) ms, pattern);
    }

    public static String format(int ms, String pattern) {
        return formatTime((long) ms, pattern);
    }

    public static String formatHourDuration(int ms) {
        return formatHourDuration((long) ms);
    }

    public static float divide(int a, int b) {
        return divide((long) a, (long) b);
    }

    public static float divideRound(int a, int b) {
        return divideRound((long) a, (long) b);
    }

    public static String formatMillis(int ms) {
        return toCommandTime((long) ms);
    }

    public static String format(int ms) {
        return toCommandTime((long) ms);
    }
}
