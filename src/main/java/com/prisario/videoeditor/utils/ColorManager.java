/*
 * Builds the editor's colour choices once, in a lazily made singleton: 20 plain colours as type-0
 * entities and 10 gradient pairs as type-1 entities. getColors hands back the singleton's own
 * lists, not copies, so any change a caller makes is seen by every later caller.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.prisario.videoeditor.entity.ColorEntity;
import com.prisario.videoeditor.entity.ColorType;

import java.util.ArrayList;
import java.util.List;

/** The colour lists of the text editor: plain colours (type 0) and two-colour gradients (type 1). */
public final class ColorManager {
    private static ColorManager instance;
    private final List<ColorEntity> colors = new ArrayList<>();
    private final List<ColorEntity> gradients = new ArrayList<>();

    private static final int[] COLORS = {
            0xffffffff, 0xff000000, 0xff9e9e9e, 0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7,
            0xff3f51b5, 0xff2196f3, 0xff03a9f4, 0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a,
            0xffcddc39, 0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722, 0xff795548
    };
    private static final int[][] GRADIENTS = {
            {0xffff512f, 0xffdd2476}, {0xff2193b0, 0xff6dd5ed}, {0xffcc2b5e, 0xff753a88},
            {0xffee9ca7, 0xffffdde1}, {0xff42275a, 0xff734b6d}, {0xff56ab2f, 0xffa8e063},
            {0xfff7971e, 0xffffd200}, {0xff00c6ff, 0xff0072ff}, {0xfffc466b, 0xff3f5efb},
            {0xff11998e, 0xff38ef7d}
    };

    private ColorManager() {
        for (int color : COLORS) {
            colors.add(new ColorEntity(0, color));
        }
        for (int[] g : GRADIENTS) {
            // Each gradient stores its start and end colours plus the ordinal of
            // GradientDrawable.Orientation.LEFT_RIGHT, so Orientation.values()[ordinal] gives the
            // direction back.
            gradients.add(new ColorEntity(1, g[0], g[1], GradientDrawable.Orientation.LEFT_RIGHT.ordinal()));
        }
    }

    /**
     * synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized ColorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ColorManager();
        }
        return instance;
    }

    public List<ColorEntity> getColors(ColorType type) {
        // Any type other than GRADIENT_COLOR, null included, gets the plain colours.
        return type == ColorType.GRADIENT_COLOR ? gradients : colors;
    }
}
