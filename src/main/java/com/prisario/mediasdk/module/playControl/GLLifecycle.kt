package com.prisario.mediasdk.module.playControl

/**
 * Stand-in for the GL renderer's bracket around the create, size and draw passes: GL has no context under
 * Robolectric, so it only records which pass is running.
 */
object GLLifecycle {
    var pass: String? = null
        private set

    fun begin() { pass = "create" }
    fun beginSize() { pass = "size" }
    fun beginDraw() { pass = "draw" }
    fun end() { pass = null }
}
