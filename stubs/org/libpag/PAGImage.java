// Stand-in for libpag's PAGImage (native code that cannot load here): holds the texture's size only.
package org.libpag;

import android.graphics.Matrix;

public class PAGImage {

    private final int width;
    private final int height;
    private final Matrix matrix = new Matrix();

    private PAGImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores texture and flipY; libpag wraps that GL texture as pixels.
     */
    public static PAGImage FromTexture(int textureID, int textureTarget, int width, int height, boolean flipY) {
        return new PAGImage(width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }
}
