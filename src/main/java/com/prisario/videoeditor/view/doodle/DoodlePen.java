/*
 * Enum of the doodle tool's two stroke modes.
 */
package com.prisario.videoeditor.view.doodle;

/** What the doodle finger draws with: the brush paints, the eraser clears. */
public enum DoodlePen {
    BRUSH,
    ERASER
}
