/*
 * Ratio template that fixes the RATIO_916_C series and the 9:16 ratio, with frame durations
 * repeating every 12 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.RatioTemplate;

/**
 * @Description 指定的比例的动画模版C
 */
public final class Ratio916TransitionTemplateC extends RatioTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_C;
    private final RatioType ratioType = RatioType._9_16;

    @Override
    public TransitionSeries getTransitionSeries() {
        return transitionType;
    }

    @Override
    public RatioType getRatioType() {
        return ratioType;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2033, 11 gives 3558, 12 gives 2033 again, and all other positions give
        // 3550.
        return index % 12 == 0 ? 2033 : index % 12 == 11 ? 3558 : 3550;
    }

}
