// Stand-in for libpag's PAGImageView (native renderer that cannot load here): a plain view that keeps
// the path and repeat count it is given and shows nothing.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGImageView extends View {

    private String path;
    private int repeatCount = 1;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True for any existing file; libpag also rejects files that are not valid PAG data.
     */
    public boolean setPath(String path) {
        this.path = path;
        return path != null && new java.io.File(path).isFile();
    }

    public String getPath() {
        return path;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void play() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
