/*
 * Every dp and sp helper funnels into dp2px or sp2px, which multiply by the display density and
 * add 0.5 before truncating to int. The other names and the int overloads differ only in spelling.
 * A null context falls back to the system's display metrics.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversion. Results are rounded to the nearest pixel.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        // Resources.getSystem does not reflect the app's own configuration, so its values can
        // differ from those of a real context.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Example: 10 dp at density 2.75 is 27.5; adding 0.5 makes 28.0, which truncates to 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** DpUtils.dp: with the system display metrics. */
    public static int dp(float dp) {
        return dp2px(null, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp results grow with it while dp
        // results don't.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int spToPx(Context context, int sp) {
        return sp2px(context, (float) sp);
    }
}
