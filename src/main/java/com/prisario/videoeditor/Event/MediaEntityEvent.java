/*
 * Wraps a single media entity that is passed to the constructor and returned by getEntity.
 */
package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.entity.MediaEntity;

public class MediaEntityEvent {

    private MediaEntity entity;

    public MediaEntityEvent(MediaEntity entity) {
        this.entity=entity;
    }

    public MediaEntity getEntity() {
        return entity;
    }
}
