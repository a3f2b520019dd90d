package com.prisario.videoeditor.Event;

/**
 * Bus event: the download state of an item (by id) changed; source is who posted it, so it can ignore
 * its own events.
 */
public class DownloadStateEvent {

    private final Object source;
    private final int id;

    private DownloadStateEvent(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    public static DownloadStateEvent create(Object source, int id) {
        return new DownloadStateEvent(source, id);
    }

    public Object getSource() {
        return source;
    }

    public int getId() {
        return id;
    }
}
