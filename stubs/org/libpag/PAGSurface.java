// Stand-in for libpag's PAGSurface (native GL code that cannot load here): a surface of a size, drawn to by nothing.
package org.libpag;

public class PAGSurface {

    private final int width;
    private final int height;

    private PAGSurface(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PAGSurface FromTexture(int textureID, int width, int height) {
        return new PAGSurface(width, height);
    }

    public static PAGSurface MakeOffscreen(int width, int height) {
        return new PAGSurface(width, height);
    }

    /** The surface's pixels: a blank frame, since nothing draws here. */
    public android.graphics.Bitmap makeSnapshot() {
        return android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
