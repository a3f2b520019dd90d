/*
 * Transition theme that pairs the single 916.pag file with filters cycled from the PAG_916_SERIES
 * series and a frame duration pattern repeating every 39 frames. It does not override
 * reloadPagFiles, so reloading behaves as the base class defines.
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
 * @Description 9:16 pag动画模版
 */
public final class Pag916SeriesTemplate extends BaseTransitionTheme {

    @Override
    public List<PAGFile> getPagFiles() {
        // Loads the file again on each call and wraps it in a one-element list.
        PAGFile pagFile = PAGFile.Load(AppConfig.resourcePath + "/916.pag");
        return CollectionsKt.listOf(pagFile);
    }

    @Override
    public TransitionFilter getTransitionFilter(int index) {
        TransitionType[] transitions = TransitionSeries.PAG_916_SERIES.getTypes();
        // The type is chosen by index modulo the series length, so with 4 types index 9 uses
        // position 1.
        return TransitionFilterFactory.createFilter(transitions[index % transitions.length]);
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2050, 38 gives 1823, 39 gives 2050 again, and all other positions give
        // 1330.
        return index % 39 == 0 ? 2050 : index % 39 == 38 ? 1823 : 1330;
    }

}
