/*
 * Transition theme built on two PAG files, 1.pag and 2.pag, taken from AppConfig.resourcePath.
 * getPagFiles loads them again on every call, and reloadPagFiles refills a caller-owned list with
 * that result. Filters cycle through the PAG_12 series by frame index, and durations repeat every
 * 22 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import config.AppConfig;
import themes.BaseTransitionTheme;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

/**
 * @Description 两个pag文件的动画模版
 */
public final class Pag12TransitionTemplate extends BaseTransitionTheme {

    @Override
    public List<PAGFile> getPagFiles() {
        PAGFile pagFile1 = PAGFile.Load(AppConfig.resourcePath + "/1.pag");
        PAGFile pagFile2 = PAGFile.Load(AppConfig.resourcePath + "/2.pag");
        return CollectionsKt.listOf(new PAGFile[]{pagFile1, pagFile2});
    }

    @Override
    public void reloadPagFiles(List<PAGFile> pagFiles) {
        // A null list makes the reload do nothing. A non-null list must be mutable; it is emptied
        // and then receives exactly the two newly loaded entries, in order.
        if (pagFiles != null) {
            pagFiles.clear();
        }
        if (pagFiles != null) {
            pagFiles.addAll(getPagFiles());
        }
    }

    @Override
    public TransitionFilter getTransitionFilter(int index) {
        TransitionType[] transitions = TransitionSeries.PAG_12.getTypes();
        // Taking the index modulo the series length makes the series repeat. With 3 types, for
        // example, index 4 uses position 1.
        return TransitionFilterFactory.createFilter(transitions[index % transitions.length]);
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 1600, 21 gives 2050, 22 gives 1600 again, and all other positions give
        // 2000.
        return index % 22 == 0 ? 1600 : index % 22 == 21 ? 2050 : 2000;
    }


}
