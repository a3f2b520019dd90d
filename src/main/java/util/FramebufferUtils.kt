/*
 * bind records the two ids and unbind sets both to 0; the setters are private, so only these two
 * calls change what boundFramebuffer and boundTexture report.
 */
package util

/** Stand-in for the GL framebuffer binding (GL has no context under Robolectric): keeps the bound ids only. */
object FramebufferUtils {
    var boundFramebuffer = 0
        private set
    var boundTexture = 0
        private set

    @JvmStatic
    fun bind(framebufferId: Int, textureId: Int) {
        boundFramebuffer = framebufferId
        boundTexture = textureId
    }

    @JvmStatic
    fun unbind() {
        boundFramebuffer = 0
        boundTexture = 0
    }
}
