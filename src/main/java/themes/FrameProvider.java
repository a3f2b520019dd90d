/*
 * Adds a frame-bitmap hook chain, from getBitmaps down to loadBitmaps, on top of the base chains,
 * plus PAG-file entry points under further names.
 */
package themes;

import android.graphics.Bitmap;

import org.libpag.PAGFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition theme that also hands out the bitmaps and PAG files drawn over its frames (also spelt
 * template.FrameProvider, x5.FrameProvider, provider.FrameProvider and app.template.FrameProvider by
 * its subclasses). As in BaseTransitionTheme, each hook falls back on its other names.
 */
public abstract class FrameProvider extends BaseTransitionTheme {

    public List<Bitmap> getBitmaps() {
        return loadBitmaps();
    }

    public List<Bitmap> loadBitmaps() {
        return new ArrayList<>();
    }

    /** Refills {@code bitmaps} with the frame bitmaps. */
    public void fillBitmaps(List<Bitmap> bitmaps) {
        // The list is cleared first, and a null from getBitmaps leaves it empty rather than
        // failing.
        bitmaps.clear();
        List<Bitmap> list = getBitmaps();
        if (list != null) bitmaps.addAll(list);
    }

    /**
     * A no-argument overload next to the base class's loader version; it goes straight to
     * loadFiles, skipping any override of getPagFiles or getFiles.
     */
    public List<PAGFile> loadPagFiles() {
        return loadFiles();
    }

    /** Refills {@code pagFiles} with the PAG files. */
    public void setPagFiles(List<PAGFile> pagFiles) {
        fillFiles(pagFiles);
    }

    public int getTemplateId() {
        return 0;
    }
}
