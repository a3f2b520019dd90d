// Stand-in for libpag's PAGComposition (the served AAR needs native code that cannot load here):
// a composition of a fixed frame size that draws nothing.
package org.libpag;

import android.graphics.Matrix;

public class PAGComposition {

    protected int width;
    protected int height;
    private final Matrix matrix = new Matrix();

    PAGComposition(int width, int height) {
        this.width = width;
        this.height = height;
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
