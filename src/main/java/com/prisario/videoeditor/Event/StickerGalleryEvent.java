package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.entity.localRepository.StickerGalleryData;

/**
 * Bus event: a sticker (an image or GIF file, or a drawable of the app) was chosen to be added. name is
 * read as the gallery flag of the sticker's StickerGalleryData (true for a picture from the gallery).
 */
public class StickerGalleryEvent {

    private final String path;
    private final boolean isGif;
    private final int drawableId;
    private final boolean isGallery;

    public StickerGalleryEvent(String path, boolean isGif, int drawableId, boolean isGallery) {
        this.path = path;
        this.isGif = isGif;
        this.drawableId = drawableId;
        this.isGallery = isGallery;
    }

    public StickerGalleryEvent(StickerGalleryData data) {
        this(data.getPath(), data.getIsGif(), data.getResourceId(), data.getIsGallery());
    }

    public String getPath() {
        return path;
    }

    public boolean isGif() {
        return isGif;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean getName() {
        return isGallery;
    }
}
