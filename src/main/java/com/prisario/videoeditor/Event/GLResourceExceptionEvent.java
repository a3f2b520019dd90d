package com.prisario.videoeditor.Event;

/**
 * Bus event: the preview lost its GL resources.
 */
public class GLResourceExceptionEvent {
}
