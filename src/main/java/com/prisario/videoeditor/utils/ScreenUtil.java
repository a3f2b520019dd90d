/*
 * Answers screen questions from a Context and falls back to the system Resources when the Context
 * is null: pixel sizes, bar heights, orientation and the tablet test. Every size query goes
 * through getScreenSize. With bars included it reads the real display size from the WindowManager;
 * otherwise it reads the DisplayMetrics of the resources. The width and height getters just pick
 * index 0 or 1 of that array. Nothing is cached, so each call reflects the current configuration.
 */
package com.prisario.videoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen, display and device facts.
 */
public class ScreenUtil {

    /** The editor draws edge to edge (DeviceInfo.isImmersive). */
    public static final boolean isImmersive = true;

    /** Screen size in px: {width, height}; the whole display (with the system bars). */
    public static int[] getScreenSize(Context context) {
        // Defaults to the real display size. The one-argument getScreenWidth and getScreenHeight
        // pass includeBars false instead, so they can return a smaller area.
        return getScreenSize(context, true, false);
    }

    /**
     * includeBars: the whole display, else the app's window area. swapForPortrait: width is the shorter side.
     */
    public static int[] getScreenSize(Context context, boolean includeBars, boolean swapForPortrait) {
        int w;
        int h;
        // A null context skips the WindowManager, so the size comes from the system DisplayMetrics
        // even when includeBars is true.
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && includeBars) {
            Point p = new Point();
            wm.getDefaultDisplay().getRealSize(p);
            w = p.x;
            h = p.y;
        } else {
            DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                    : Resources.getSystem().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        // Swaps only when the width is longer: a 2400x1080 landscape size gives {1080, 2400}, and
        // a portrait or square size comes back as it is.
        if (swapForPortrait && w > h) {
            return new int[]{h, w};
        }
        return new int[]{w, h};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context, false, false)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context, false, false)[1];
    }

    /** includeBars: the real display size, with the status and navigation bars. */
    public static int getScreenWidth(Context context, boolean includeBars) {
        return getScreenSize(context, includeBars, false)[0];
    }

    public static int getScreenHeight(Context context, boolean includeBars) {
        return getScreenSize(context, includeBars, false)[1];
    }

    /** Width of the screen of config (its dp width), scaled by ratio, in px. */
    public static int getScaledScreenWidth(Context context, Configuration config, float ratio) {
        // Unlike the other methods, context must not be null here, because the density is read
        // from it.
        float density = context.getResources().getDisplayMetrics().density;
        // Prefers the configuration's dp width. For example, 411dp at density 2.625 gives 1078 px,
        // and ratio 0.5 then gives 539. A null config or a width of 0 falls back to the window
        // width.
        int width = config != null && config.screenWidthDp > 0 ? (int) (config.screenWidthDp * density)
                : getScreenWidth(context);
        return (int) (width * ratio);
    }

    private static int dimen(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Looks the dimension up by name in the platform package. When no such resource exists the
        // id is 0, and the method returns 0 rather than throwing.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** Bottom inset the content must leave free: the navigation bar's height when it is shown. */
    public static int getBottomInset(Context context) {
        // getRootWindowInsets needs API 23 and an Activity window, and it is null before the decor
        // view is attached. Early calls and non-Activity contexts therefore fall back to the
        // resource height, which is returned whether or not the bar is shown.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            android.view.View decor = ((Activity) context).getWindow().getDecorView();
            android.view.WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                // Stable insets do not shrink when the bars are hidden for a while, so the value
                // stays the same through such changes.
                return insets.getStableInsetBottom();
            }
        }
        return getNavigationBarHeight(context);
    }

    public static boolean isLandscape(Configuration config) {
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        // A null context counts as portrait.
        return context != null && isLandscape(context.getResources().getConfiguration());
    }

    /** A tablet: smallest width of 600dp or more. */
    public static boolean isTablet(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // A null context reads the system configuration instead of the app's.
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen() {
        // Passes null, so this form always uses the system Resources configuration.
        return isTablet(null);
    }

    /** Wide enough for three columns: a tablet or a landscape screen. */
    public static boolean isWideScreen(Context context) {
        // A phone in landscape also counts as wide, so the result can change on rotation.
        return isTablet(context) || isLandscape(context);
    }
}
