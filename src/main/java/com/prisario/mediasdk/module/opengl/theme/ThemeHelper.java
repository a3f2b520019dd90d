/*
 * Answers theme questions from the numeric id alone, without looking the theme up.
 */
package com.prisario.mediasdk.module.opengl.theme;

/**
 * Theme questions asked by the theme's id (AppConfig.themeId; 0 is no theme).
 */
public class ThemeHelper {

    /** A theme times the clips itself, so a clip's duration is fixed while one is applied. */
    public static boolean isDurationFixed(int themeId) {
        return themeId != 0;
    }
}
