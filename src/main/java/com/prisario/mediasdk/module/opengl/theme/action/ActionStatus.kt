/*
 * FrameRenderer.onDrawFrame takes one of these with each frame.
 */
package com.prisario.mediasdk.module.opengl.theme.action

/** The phase of a theme action for the current item: entering, staying, leaving. */
enum class ActionStatus {
    ENTER, STAY, OUT
}
