/*
 * Lists the five theme classes in this group, in a fixed order, for ThemeSet.
 */
package app.theme.effect;

import com.prisario.mediasdk.module.opengl.filter.BaseFilter;

import java.util.Arrays;
import java.util.List;

import themes.ThemeSet;

public class ThemeRegistry extends ThemeSet.ThemeList {

    // theme classes offered by this group
    private static final List<Class<? extends BaseFilter>> themeClasses = Arrays.asList(
            StarHeartTheme.class,
            FadeCoordinateTheme.class,
            StarHeartScaleTheme.class,
            OverlayTheme.class,
            StarHeartCoordinateTheme.class);

    @Override
    public List<Class<? extends BaseFilter>> getThemeClasses() {
        // Every call returns the same static list. It is fixed-size, from Arrays.asList, so add or
        // remove throws UnsupportedOperationException.
        return themeClasses;
    }
}
