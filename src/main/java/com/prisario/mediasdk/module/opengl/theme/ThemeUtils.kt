/*
 * Holds theme checks that take a ThemeEnum; null and NONE both count as no theme.
 */
package com.prisario.mediasdk.module.opengl.theme

object ThemeUtils {
    /** A theme is applied: it times the clips itself, so they take no duration of their own. */
    fun isSupportedTheme(themeType: ThemeEnum?): Boolean = themeType != null && themeType != ThemeEnum.NONE
}
