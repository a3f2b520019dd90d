/*
 * Immutable pair of a base side and a ratio, built only through of or create, which do the same.
 * base is not checked, and SquareFrameLayout treats any value other than BASE_HEIGHT like
 * BASE_WIDTH.
 */
package com.prisario.videoeditor.view.square;

/**
 * Shape of a {@link SquareFrameLayout}: the side the size follows (0 = width, 1 = height) and the
 * other side as a multiple of it (height = width x ratio for base 0).
 */
public final class SquareRatio {
    public static final int BASE_WIDTH = 0;
    public static final int BASE_HEIGHT = 1;

    public final int base;
    public final float ratio;

    private SquareRatio(int base, float ratio) {
        this.base = base;
        this.ratio = ratio;
    }

    public static SquareRatio of(int base, float ratio) {
        return new SquareRatio(base, ratio);
    }

    public static SquareRatio create(int base, float ratio) {
        return of(base, ratio);
    }
}
