/*
 * Adds one replaceable image to the PAG wrapper: a GL texture put in as image 0, with the inverse
 * of the cover matrix applied. applyMatrix must run before replaceTexture so that inverseMatrix
 * exists.
 */
package com.prisario.mediasdk.module.opengl.particle;

import android.graphics.Matrix;
import android.opengl.GLES20;

import androidx.annotation.Keep;

import org.libpag.PAGImage;

public class PAGOneBgParticle extends PAGNoBgParticle {

    private Matrix inverseMatrix;

    @Keep
    public PAGOneBgParticle(boolean fromFile, String path) {
        super(fromFile, path);
    }

    public PAGOneBgParticle() {
    }

    @Override
    public void applyMatrix() {
        Matrix m = computeMatrix();
        pagFile.setMatrix(m);
        inverseMatrix = new Matrix();
        // invert fills inverseMatrix and returns false when the matrix has no inverse, such as
        // with a zero scale.
        m.invert(inverseMatrix);
    }

    public void replaceTexture(int texture) {
        PAGImage image = PAGImage.FromTexture(
                texture,
                GLES20.GL_TEXTURE_2D, viewWidth, viewHeight, false);
        // If no image could be made from the texture, the current image 0 stays in place.
        if (null == image) {
            return;
        }
        image.setMatrix(inverseMatrix);
        pagFile.replaceImage(0, image);
    }
}
