/*
 * Callback contract between a media list and its owner: it looks up an entity's index, position,
 * label and duration interval, reports changed items, and triggers a piece-data reset or any
 * pending operation.
 */
package com.prisario.videoeditor.activity;

import com.prisario.mediasdk.module.entity.DurationInterval;
import com.prisario.mediasdk.module.entity.MediaItem;
import com.prisario.videoeditor.entity.MediaEntity;

public interface MediaListListener {

    void resetPieceData(String s);

    void applyPendingOperation();

    Integer findIndex(MediaEntity mediaItem);

    void onItemChanged(MediaItem mediaItem);

    DurationInterval getDurationInterval(MediaEntity mediaItem);

    String getLabel(MediaEntity mediaEntity);

    int getPosition(MediaEntity mediaItem);
}
