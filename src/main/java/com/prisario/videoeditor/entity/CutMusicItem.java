/*
 * Adds no fields or behaviour to AudioMediaItem; its distinct type is all it contributes, for
 * example to instanceof checks.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.entity.AudioMediaItem;

/**
 * A music track the user cut on the music screen, handed back to the editor as its audio.
 */
public class CutMusicItem extends AudioMediaItem {
    private static final long serialVersionUID = 1L;

    public CutMusicItem() {
    }
}
