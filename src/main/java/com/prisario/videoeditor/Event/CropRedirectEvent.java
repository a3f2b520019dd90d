package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.entity.MediaEntity;

/**
 * Bus event: a media item of the picker was chosen; location is where its cell is in the window.
 */
public class CropRedirectEvent {

    private final MediaEntity entity;
    private final int[] location;

    public CropRedirectEvent(MediaEntity entity, int[] location) {
        this.entity = entity;
        this.location = location;
    }

    public MediaEntity getEntity() {
        return entity;
    }

    public int[] getLocation() {
        return location;
    }
}
