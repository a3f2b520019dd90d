/*
 * Exposes three R.id values as public constants in the resources package; the private constructor
 * prevents instances.
 */
package resources;

import photo.video.maker.music.slideshow.R;

/** View ids of the base dialogs, from the app's R. */
public final class Ids {
    public static final int bottom_sheet = R.id.bottom_sheet;
    public static final int bottom_sheet_coordinator = R.id.bottom_sheet_coordinator;
    public static final int touch_outside = R.id.touch_outside;

    private Ids() {
    }
}
