/*
 * Supplies PAG files from loadPagFiles, null for bitmaps and a duration of 1000 for every index.
 * setPagFiles does not keep the list it is given: it clears that list, refills it with freshly
 * loaded files, and ignores null.
 */
package app.transition.config;

import android.graphics.Bitmap;

import java.util.List;

import org.libpag.PAGFile;

import themes.FrameProvider;

public final class PagFrameSource extends FrameProvider {

    @Override
    public List<PAGFile> getPagFiles() {
        return loadPagFiles();
    }

    @Override
    public void setPagFiles(List<PAGFile> pagFiles) {
        if (pagFiles != null) {
            pagFiles.clear();
        }
        if (pagFiles != null) {
            pagFiles.addAll(loadPagFiles());
        }
    }

    @Override
    public List<Bitmap> getBitmaps() {
        return null;
    }

    @Override
    public long getDuration(int i) {
        return 1000;
    }

}
