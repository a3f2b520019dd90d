package com.prisario.videoeditor.Event;

/**
 * Bus event: a custom background image was set, with the clips' zoom (-1 for no change).
 */
public class CustomImageEvent {

    private final String imagePath;
    private final float zoomScale;

    public CustomImageEvent(String imagePath, float zoomScale) {
        this.imagePath = imagePath;
        this.zoomScale = zoomScale;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getZoomScale() {
        return zoomScale;
    }
}
