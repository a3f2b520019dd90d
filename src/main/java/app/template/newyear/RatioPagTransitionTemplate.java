/*
 * Transition theme that loads one PAG file chosen by the current AppConfig.ratioType and always
 * uses the PAG_INTEREST_CAMERA2 filter. Because getPagFiles reads the ratio at call time, calling
 * reloadPagFiles after the ratio changes switches the caller's list to the file for the new ratio.
 * Durations repeat every 12 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import config.AppConfig;
import themes.BaseTransitionTheme;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

/**
 * @Description 指定比例的pag动画模版（根据当前比例加载动画）
 */
public final class RatioPagTransitionTemplate extends BaseTransitionTheme {

    @Override
    public List<PAGFile> getPagFiles() {
        String path = AppConfig.resourcePath;
        RatioType ratioType = AppConfig.ratioType;
        // 没有比例或其他比例时使用1:1的动画
        if (ratioType == null) {
            path += "/11.pag";
        } else {
            switch (ratioType) {
                case _16_9:
                    path += "/169.pag";
                    break;
                case _3_4:
                    path += "/34.pag";
                    break;
                case _4_3:
                    path += "/43.pag";
                    break;
                case _9_16:
                    path += "/916.pag";
                    break;
                default:
                    path += "/11.pag";
            }
        }
        PAGFile pagFile1 = PAGFile.Load(path);
        return CollectionsKt.listOf(pagFile1);
    }

    @Override
    public void reloadPagFiles(List<PAGFile> pagFiles) {
        // A null list is ignored. Otherwise the list must be mutable; it is emptied and then
        // receives the single file for the current ratio.
        if (pagFiles != null) {
            pagFiles.clear();
        }
        if (pagFiles != null) {
            pagFiles.addAll(getPagFiles());
        }
    }

    @Override
    public TransitionFilter getTransitionFilter(int index) {
        // The index is ignored, so every frame receives a filter of the same type.
        return TransitionFilterFactory.createFilter(TransitionType.PAG_INTEREST_CAMERA2);
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2033, 11 gives 3558, 12 gives 2033 again, and all other positions give
        // 3550.
        return index % 12 == 0 ? 2033 : index % 12 == 11 ? 3558 : 3550;
    }

}
