package com.prisario.videoeditor.Event;

/**
 * Bus event: the music library changed, so its lists refresh.
 */
public class MusicUpdateEvent {
}
