/*
 * Exposes the animation_bottom and animation_center styles and theme_dialog from R.style as
 * constants; the private constructor prevents instances.
 */
package resources;

import photo.video.maker.music.slideshow.R;

/** Styles of the base dialogs, from the app's R. */
public final class Styles {
    public static final int animation_bottom = R.style.animation_bottom;
    public static final int animation_center = R.style.animation_center;
    public static final int theme_dialog = R.style.theme_dialog;

    private Styles() {
    }
}
