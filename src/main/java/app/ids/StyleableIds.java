/*
 * Gives Java code named handles to the custom views' styleable attribute arrays. The private
 * constructor keeps the holder from being instantiated.
 */
package app.ids;

import photo.video.maker.music.slideshow.R;

/**
 * Styleable attribute arrays of the project's custom views, declared in res/values/attrs.xml.
 */
public final class StyleableIds {
    /** CircleRelativeLayout: index 0 circleAlpha, index 1 circleColor. */
    public static final int[] CIRCLE_RELATIVE_LAYOUT = R.styleable.CircleRelativeLayout;

    /** EditItemSeekBarGroup: index 0 trackCount. */
    public static final int[] EditItemSeekBarGroup = R.styleable.EditItemSeekBarGroup;

    private StyleableIds() {
    }
}
