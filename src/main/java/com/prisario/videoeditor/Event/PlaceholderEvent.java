/*
 * An empty class; posting an instance signals by its type alone.
 */
package com.prisario.videoeditor.Event;

public class PlaceholderEvent {
}
