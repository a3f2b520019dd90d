/*
 * Supplies a frame template: fifteen bitmaps read from the configured resource directory, two PAG
 * animations named text and time, template id 14, and a display duration for each frame index. The
 * methods share no state and can be called in any order.
 */
package app.pag.frames;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.libpag.PAGFile;

import config.AppConfig;
import media.view.BitmapLoader;
import themes.FrameProvider;

/**
 * 支持PAG的模板提供者
 */
public final class PagTextTimeTemplate extends FrameProvider {

    @Override
    public List<Bitmap> loadBitmaps() {
        String[] files = new String[]{"/111", "/169_1", "/916_1",
                "/112", "/169_2", "/916_2",
                "/113", "/169_3", "/916_3",
                "/114", "/169_4", "/916_4",
                "/115", "/169_5", "/916_5"};
        Iterable<String> iterable = kotlin.collections.CollectionsKt.listOf(files);
        // Capacity comes from the list size, which is 15 here; 10 is only the fallback for an
        // iterable that is not a collection.
        List<Bitmap> bitmaps = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String file : iterable) {
            bitmaps.add(BitmapLoader.load(AppConfig.resourcePath + file));
        }
        return bitmaps;
    }


    @Override
    public List<PAGFile> getPagFiles() {
        // listOfNotNull drops null load results, so the returned list may hold fewer than two
        // files.
        return kotlin.collections.CollectionsKt.listOfNotNull(new PAGFile[]{PAGFile.Load(AppConfig.resourcePath + "/text"),
                PAGFile.Load(AppConfig.resourcePath + "/time")});
    }

    @Override
    public int getTemplateId() {
        return 14;
    }

    @Override
    public long getFrameDuration(int index) {
        long frameTime = 350;
        long shakeTime = 1450;
        // Indices 0, 10 and 20 get 1450; every other index gets 350.
        return index % 10 == 0 ? shakeTime : frameTime;
    }
}
