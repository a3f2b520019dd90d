package com.prisario.videoeditor.Event;

/**
 * Bus event: the device's media changed, so the picker reloads.
 */
public class MediaChangedEvent {
}
