// Stand-in for libpag's PAGFile (the served AAR needs native code that cannot load here).
// Load(path) answers null, as libpag does, when the file does not exist; otherwise a file of a fixed
// 720x1280 frame and 3 s length at 24 fps: a .pag file's size is held in its compressed tag data, which a plain
// stand-in does not decode.
package org.libpag;

import java.io.File;

public class PAGFile extends PAGComposition {

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public static final long DURATION_US = 3_000_000L;
    public static final float FRAME_RATE = 24f;

    private final String path;

    private PAGFile(String path) {
        super(WIDTH, HEIGHT);
        this.path = path;
    }

    public static PAGFile Load(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return new PAGFile(path);
    }

    /** A file in the app's assets; null when it can't be opened. */
    public static PAGFile Load(android.content.res.AssetManager manager, String path) {
        try (java.io.InputStream in = manager.open(path)) {
            return new PAGFile(path);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Puts image in the file's editable image slot; the stand-in draws no frames, so nothing shows it. */
    public void replaceImage(int editableIndex, PAGImage image) {
    }

    public String path() {
        return path;
    }

    public float frameRate() {
        return FRAME_RATE;
    }

    /** Length in microseconds. */
    public long duration() {
        return DURATION_US;
    }
}
