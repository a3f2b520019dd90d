package com.prisario.mediasdk.module.opengl.theme;

/**
 * Opening credits of a theme. Saved by constant name (ThemeOpenCreditsConverter).
 */
public enum OpenCreditsType {
    NONE
}
