/*
 * A plain mutable holder for one frame's bitmap and its duration; both fields are public and the
 * constructor sets them.
 */
package gif;

import android.graphics.Bitmap;

/** One decoded GIF frame: its bitmap and how long it shows (ms; the native loader gives the running time). */
public class Frame {

    public int duration;
    public Bitmap bitmap;

    public Frame(int duration, Bitmap bitmap) {
        this.duration = duration;
        this.bitmap = bitmap;
    }
}
