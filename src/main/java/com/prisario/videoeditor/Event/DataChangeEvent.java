package com.prisario.videoeditor.Event;

/**
 * Bus event: the clips of the project changed in a preview screen.
 */
public class DataChangeEvent {
}
