/*
 * Helpers for 4x4 float matrices: a fresh identity matrix on each call, and an in-place flip.
 */
package com.prisario.mediasdk.common.utils

/** 4x4 column-major matrices as GL reads them. */
object MatrixUtils {
    @JvmStatic
    fun getOriginalMatrix(): FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)

    /** Mirrors the matrix along x and/or y. */
    @JvmStatic
    fun flip(matrix: FloatArray, x: Boolean, y: Boolean): FloatArray {
        // Scales by -1 on the chosen axes in place and returns the same array. With neither axis
        // set, the matrix is left untouched.
        if (x || y) android.opengl.Matrix.scaleM(matrix, 0, if (x) -1f else 1f, if (y) -1f else 1f, 1f)
        return matrix
    }
}
