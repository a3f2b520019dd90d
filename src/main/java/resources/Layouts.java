/*
 * Exposes R.layout.dialog_bottom_sheet as a constant; the private constructor prevents instances.
 */
package resources;

import photo.video.maker.music.slideshow.R;

/** Layouts of the base dialogs, from the app's R. */
public final class Layouts {
    public static final int dialog_bottom_sheet = R.layout.dialog_bottom_sheet;

    private Layouts() {
    }
}
