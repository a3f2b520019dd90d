/*
 * Both createTexture overloads ignore their arguments and return the next value of one counter, 1
 * first; loadTexture keeps a positive usedTextureId and takes the next value only for 0 or below.
 */
package texture

import android.graphics.Bitmap

/** Stand-in for GL texture creation (GL has no context under Robolectric): hands out new texture ids. */
object TextureUtils {
    private var lastId = 0

    @JvmStatic
    fun createTexture(width: Int, height: Int): Int = ++lastId

    @JvmStatic
    fun createTexture(bitmap: Bitmap?): Int = ++lastId

    @JvmStatic
    fun loadTexture(bitmap: Bitmap?, usedTextureId: Int): Int = if (usedTextureId > 0) usedTextureId else ++lastId
}
