/*
 * Bar hiding goes through one private helper that takes a window and inset types, reached by many
 * alias names for the status bar, the navigation bar or both. Bar colours and icon appearance go
 * through applySystemBars. The other groups stand apart: colour luminance, view visibility that
 * tolerates null, a depth-first view walk that can stop early, edit-field theming, and builders
 * for rounded, ripple and state drawables and colour lists. Most entry points return quietly on a
 * null window or view.
 */
package util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Window, system bar, view and drawable helpers.
 */
public class WindowUtils {

    // ---- system bars

    private static WindowInsetsControllerCompat controller(Window window) {
        // WindowCompat uses whichever insets API the running platform offers, so callers behave
        // the same on old and new versions.
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    private static void setBarsHidden(Window window, int types, boolean hidden) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat c = controller(window);
        if (hidden) {
            // Hidden bars reappear briefly on a swipe and then hide again, instead of staying
            // shown once the user reveals them.
            c.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            c.hide(types);
        } else {
            // Showing keeps whatever behavior was last set; only hiding sets it.
            c.show(types);
        }
    }

    /**
     * The Activity variants call getWindow(), so the activity itself must not be null.
     */
    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        setBarsHidden(activity.getWindow(), WindowInsetsCompat.Type.statusBars(), hidden);
    }

    public static void hideStatusBar(Activity activity, boolean hidden) {
        setStatusBarHidden(activity, hidden);
    }

    public static void setNavigationBarHidden(Activity activity, boolean hidden) {
        setBarsHidden(activity.getWindow(), WindowInsetsCompat.Type.navigationBars(), hidden);
    }

    public static void hideNavigationBar(Activity activity, boolean hidden) {
        setNavigationBarHidden(activity, hidden);
    }

    public static void hideNavigationBar(Activity activity) {
        setNavigationBarHidden(activity, true);
    }

    public static void hideNavigationBar(Window window) {
        setBarsHidden(window, WindowInsetsCompat.Type.navigationBars(), true);
    }

    public static void setNavigationHidden(Window window, boolean hidden) {
        setBarsHidden(window, WindowInsetsCompat.Type.navigationBars(), hidden);
    }

    /** setNavigationBar(window, true): the navigation bar hidden. */
    public static void setNavigationBar(Window window, boolean hidden) {
        setNavigationHidden(window, hidden);
    }

    /** Immersive: both system bars hidden, shown again by a swipe. */
    public static void setImmersiveMode(Window window, boolean immersive) {
        setBarsHidden(window, WindowInsetsCompat.Type.systemBars(), immersive);
    }

    public static void setImmersive(Activity activity, boolean immersive) {
        setImmersiveMode(activity.getWindow(), immersive);
    }

    public static void applyImmersiveMode(Window window) {
        setImmersiveMode(window, true);
    }

    public static void fullScreen(View decorView) {
        setupDecorView(decorView);
    }

    /** The decor view draws behind the system bars, which are hidden (full screen). */
    public static void setupDecorView(View decorView) {
        if (decorView == null) {
            return;
        }
        // These are the older system-UI flags: the LAYOUT flags let content extend under the bars,
        // HIDE_NAVIGATION and FULLSCREEN hide the bars, and IMMERSIVE_STICKY makes a swipe show
        // them only briefly.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        controller(activity.getWindow()).setAppearanceLightStatusBars(light);
    }

    /** The window draws edge to edge (behind the system bars) when drawBehind is set. */
    public static void applyWindowStyle(Window window, boolean drawBehind) {
        if (window != null) {
            // Setting drawBehind turns decor fitting off, so content is laid out under the bars
            // and must handle insets itself.
            WindowCompat.setDecorFitsSystemWindows(window, !drawBehind);
        }
    }

    /**
     * The parameters come in a different order from applySystemBars, with the navigation colour
     * second and the status colour last; the call reorders them.
     */
    public static void setupBars(Activity activity, boolean lightStatusBar, int navigationBarColor,
                                 boolean transparentStatusBar, boolean lightNavigationBar, int statusBarColor) {
        applySystemBars(activity.getWindow(), lightStatusBar, statusBarColor, transparentStatusBar,
                lightNavigationBar, navigationBarColor);
    }

    public static void applySystemBars(Window window, boolean lightStatusBar, int statusBarColor,
                                       boolean transparentStatusBar, boolean lightNavigationBar,
                                       int navigationBarColor) {
        if (window == null) {
            return;
        }
        // The window must draw the system bar backgrounds for the colours set below to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent status bar ignores statusBarColor.
        window.setStatusBarColor(transparentStatusBar ? Color.TRANSPARENT : statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        if (transparentStatusBar) {
            // Content then extends under the transparent status bar; when the bar is not
            // transparent, decor fitting is left as it was.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        WindowInsetsControllerCompat c = controller(window);
        // A light appearance means dark icons, meant for light bar colours; see isLightColor.
        c.setAppearanceLightStatusBars(lightStatusBar);
        c.setAppearanceLightNavigationBars(lightNavigationBar);
    }

    /** A view with the height of the status bar (its top inset). */
    public static void fitStatusBarSpace(View view) {
        if (view == null) {
            return;
        }
        // The listener runs on every insets change, so the height follows the status bar, for
        // example after a rotation.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The view must already have layout params, since this only changes their height.
            lp.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setLayoutParams(lp);
            // The insets are passed on unconsumed, so other views still receive them.
            return insets;
        });
        // This asks for a fresh insets pass, so the height is set even if insets were already
        // dispatched.
        ViewCompat.requestApplyInsets(view);
    }

    // ---- colours

    /** A light colour (luminance over 0.5), on which dark bar icons are drawn. */
    public static boolean isLightColor(int color) {
        // The OR forces full alpha, so the colour is judged as opaque: 0x00FFFFFF counts as white
        // (luminance 1, light) and 0x80000000 as black (luminance 0, dark).
        return ColorUtils.calculateLuminance(color | 0xff000000) > 0.5;
    }

    // ---- views

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This uses GONE, so the view takes no layout space; setGone(view, false) does the same as
     * show.
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Visits view and, when it is a group, its descendants; a callback answering true stops the walk. */
    public static boolean bind(View view, Callback callback) {
        return bind(view, callback, false);
    }

    /**
     * The walk is pre-order and depth first: a view is offered before its children, and children
     * go in index order. child is false only for the view passed to the public bind.
     */
    private static boolean bind(View view, Callback callback, boolean child) {
        if (view == null) {
            return false;
        }
        if (callback.apply(view, child)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A true from any descendant returns at once through every level, so later
                // siblings are not visited.
                if (bind(group.getChildAt(i), callback, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface Callback {
        boolean apply(View view, boolean child);
    }

    /** The text of an edit field, trimmed when trim is set; never null. */
    public static String getText(EditText editText, boolean trim) {
        // Returns an empty string on null, so callers need no null check.
        if (editText == null || editText.getText() == null) {
            return "";
        }
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /** Text colour and cursor/highlight tint of an edit field. */
    public static void applyTheme(EditText editText, int textColor, int accentColor) {
        if (editText == null) {
            return;
        }
        editText.setTextColor(textColor);
        // An alpha of 77 out of 255, about 30%, keeps the selection tint see-through.
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 77));
        // getTextCursorDrawable exists from API 29; below that, the cursor keeps its theme colour.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor.setTint(accentColor);
            }
        }
    }

    // ---- drawables

    public static GradientDrawable createRoundRect(float radius, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(fillColor);
        return d;
    }

    public static GradientDrawable createBorderedRect(int borderColor, int fillColor, float radius) {
        GradientDrawable d = createRoundRect(radius, fillColor);
        // The stroke width of 2 is in pixels, not dp, so it looks thinner on denser screens.
        d.setStroke(2, borderColor);
        return d;
    }

    public static Drawable createRippleRoundRect(int fillColor, int rippleColor, float radius) {
        // The white drawable is the ripple mask; only its shape counts, and it keeps the ripple
        // inside the rounded corners.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createRoundRect(radius, fillColor),
                createRoundRect(radius, Color.WHITE));
    }

    /** normal, and selected/pressed; disabled when given. */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. Disabled is therefore added
        // first, so it wins over pressed or selected, and the empty set goes last as the
        // catch-all.
        if (disabled != null) {
            d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            d.addState(new int[]{android.R.attr.state_selected}, selected);
            d.addState(new int[]{android.R.attr.state_pressed}, selected);
        }
        d.addState(new int[]{}, normal);
        return d;
    }

    /** normal when enabled, disabled when the view is disabled. */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        // The same first-match order applies: disabled comes before the empty catch-all.
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        d.addState(new int[]{}, normal);
        return d;
    }

    public static LayerDrawable createLayeredDrawable(Drawable... layers) {
        return new LayerDrawable(layers);
    }

    /** normal colour, and the colour when selected. */
    public static ColorStateList createTextColor(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createColorStateList(int normal, int activated) {
        // The first match wins: a view that is selected, focused or activated gets the activated
        // colour, and normal applies only when none of these hold. Example: a view that is only
        // focused still gets the activated colour.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_focused},
                {android.R.attr.state_activated}, {}}, new int[]{activated, activated, activated, normal});
    }

    /** enabled colour, and the colour when disabled. */
    public static ColorStateList createTextColorStateList(int enabled, int disabled) {
        // A disabled view matches the first set; an enabled one falls through to the empty set.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }

    public static ColorStateList createStateColorList(int enabled, int disabled) {
        return createTextColorStateList(enabled, disabled);
    }
}
