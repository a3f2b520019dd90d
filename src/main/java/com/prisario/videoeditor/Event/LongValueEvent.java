/*
 * Holds one long, named timestamp, set at construction and returned by getTimestamp.
 */
package com.prisario.videoeditor.Event;

public class LongValueEvent {
    private long timestamp;
    public LongValueEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
