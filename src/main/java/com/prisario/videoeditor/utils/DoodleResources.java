/*
 * Static tables of resource ids for the text and doodle tools, read through the getters or the
 * public arrays. Only the bubble table holds an entry; the shader, material and mosaic tables are
 * empty. The arrays are shared, not copied, so writing into one changes it for every caller.
 */
package com.prisario.videoeditor.utils;

import photo.video.maker.music.slideshow.R;

/**
 * Resource tables of the text and doodle tools. Text bubbles: index 0 is the plain background
 * (no bubble). The shader tables hold the pictures a text config may paint its letters with.
 */
public final class DoodleResources {
    private DoodleResources() {
    }

    /** Typeface families for Typeface.create; the first is the default of a new text. */
    public static final String[] fontNames = {"sans-serif", "serif", "monospace"};

    public static final int[] textBitmapShaders = {};

    public static final int[] multipleColorShaders = {};

    private static final int[] bubbleDrawables = {R.mipmap.sticker_background0};

    public static int[] getBubbleDrawables() {
        return bubbleDrawables;
    }

    public static int[] getBubbleIcons() {
        // Icons and drawables are the same array, so each bubble's icon is its background picture.
        return bubbleDrawables;
    }

    /** Thumbnails of the doodle materials (MaterialFragment); none are shipped yet. */
    private static final int[] materialResources = {};

    public static int[] getMaterialResources() {
        return materialResources;
    }

    /** Mosaic brushes of the doodle tool (MosaicFragment); none are shipped yet. */
    public static int[] getMosaicResources() {
        // Returns the same array as getMaterialResources.
        return materialResources;
    }
}
