/*
 * PAG layer template that uses only 916.pag from AppConfig.resourcePath. It returns null for
 * strings and bitmaps, loads the file on each request, and gives durations on a 31-frame cycle.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.entity.RatioType;

import config.AppConfig;
import pag.PagLayerTemplate;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

/**
 * @Description Pag图层模版
 */
public final class Pag916LayerTemplate extends PagLayerTemplate {

    /**
     * Returns null for every ratio, so no strings are supplied.
     */
    @Override
    public String[][] getStrings(RatioType ratio) {
        return null;
    }

    @Override
    public Void getBitmaps() {
        return null;
    }

    @Override
    public List<PAGFile> getPagFiles() {
        // listOfNotNull drops a null load result, so the caller gets an empty list rather than a
        // list that holds null.
        return CollectionsKt.listOfNotNull(new PAGFile[]{PAGFile.Load(AppConfig.resourcePath + "/916.pag")});
    }

    @Override
    public void reloadPagFiles(List<PAGFile> pagFiles) {
        // A null list is ignored. Otherwise the list is emptied, and the freshly loaded file is
        // added directly, without the null filtering that getPagFiles applies.
        if (pagFiles != null) {
            pagFiles.clear();
        }
        if (pagFiles != null) {
            pagFiles.add(PAGFile.Load(AppConfig.resourcePath + "/916.pag"));
        }
    }

    /**
     * 时长指:从当前帧到下一帧的时长
     *
     * @param index 当前帧下标
     */
    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2300, 30 gives 3683, 31 gives 2300 again, and all other positions give
        // 2250.
        return index % 31 == 0 ? 2300 : index % 31 == 30 ? 3683 : 2250;
    }

}
