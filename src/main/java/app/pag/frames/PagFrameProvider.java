/*
 * Supplies a fixed one-frame, one-second sequence and loads its PAG animations and bitmaps from
 * files under AppConfig.basePath, reading the files again on every call because nothing is cached.
 */
package app.pag.frames;

import android.graphics.Bitmap;

import java.util.List;

import org.libpag.PAGFile;

import themes.FrameProvider;
import config.AppConfig;
import media.view.BitmapLoader;

public final class PagFrameProvider extends FrameProvider {
    @Override
    public int getFrameCount() {
        return 1;
    }

    @Override
    public long getFrameDuration(int index) {
        return 1000L;
    }

    @Override
    public List<PAGFile> getPagFiles() {
        // listOfNotNull drops any file whose PAGFile.Load returned null, so callers may get zero,
        // one or two entries.
        return kotlin.collections.CollectionsKt.listOfNotNull(new PAGFile[]{
                PAGFile.Load(AppConfig.basePath + "/lb"),
                PAGFile.Load(AppConfig.basePath + "/rb")
        });
    }

    @Override
    public List<Bitmap> getBitmaps() {
        // Unlike getPagFiles, listOf keeps every BitmapLoader.load result unfiltered, so the list
        // always has six entries in this order.
        return kotlin.collections.CollectionsKt.listOf(new Bitmap[]{
                BitmapLoader.load(AppConfig.basePath + "/916"),
                BitmapLoader.load(AppConfig.basePath + "/169"),
                BitmapLoader.load(AppConfig.basePath + "/11"),
                BitmapLoader.load(AppConfig.basePath + "/hello"),
                BitmapLoader.load(AppConfig.basePath + "/spring"),
                BitmapLoader.load(AppConfig.basePath + "/sun")
        });
    }
}
