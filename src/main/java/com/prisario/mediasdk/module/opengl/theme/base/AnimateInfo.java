/*
 * Defines ORIENTATION as eight values: the four sides, then the four corners, each corner named
 * horizontal side first.
 */
package com.prisario.mediasdk.module.opengl.theme.base;

/**
 * Animation constants of the themes: ORIENTATION is the side or corner a layer enters from,
 * leaves by or is anchored to.
 */
public class AnimateInfo {

    public enum ORIENTATION {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
