/*
 * Ratio template that fixes the RATIO_916_B series and the 9:16 ratio, with frame durations
 * repeating every 32 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.RatioTemplate;

/**
 * @Description 指定的比例的动画模版B
 */
public final class Ratio916TransitionTemplateB extends RatioTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_B;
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
        // Index 0 gives 1600, 31 gives 1750, 32 gives 1600 again, and all other positions give
        // 1380.
        return index % 32 == 0 ? 1600 : index % 32 == 31 ? 1750 : 1380;
    }

}
