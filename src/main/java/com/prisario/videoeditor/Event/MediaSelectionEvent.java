/*
 * Carries a media entity plus selection details and is built through one of three constructors:
 * entity with an id array, entity with ids and a count, or entity with a flag and a count. Any
 * field a constructor does not set keeps its default, so count is 0, flagged is false and ids is
 * null; count can still be changed later through setCount.
 */
package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.entity.MediaEntity;

public class MediaSelectionEvent {

    private MediaEntity entity;
    private int count = 0;
    private boolean flagged = false;
    private int[] ids = null;
    public String label = null;

    public MediaSelectionEvent(MediaEntity entity, int[] ids){
        this.entity=entity;
        this.ids = ids;
    }

    public MediaEntity getEntity() {
        return entity;
    }

    public int[] getIds() {
        return ids;
    }

    public int getCount() {
        return count;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MediaSelectionEvent(MediaEntity entity, int[] ids, int count) {
        this.entity = entity;
        this.ids = ids;
        this.count = count;
    }


    public MediaSelectionEvent(MediaEntity entity, boolean flagged, int count) {
        this.entity = entity;
        this.flagged = flagged;
        this.count = count;
    }
}
