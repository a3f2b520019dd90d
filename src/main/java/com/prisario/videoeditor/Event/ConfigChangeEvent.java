package com.prisario.videoeditor.Event;

/**
 * Bus event: the configuration (orientation, screen size) changed, so layouts are set up again.
 */
public class ConfigChangeEvent {
}
