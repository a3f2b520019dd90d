/*
 * Ratio template that fixes the RATIO_916_A series and the 9:16 ratio, with frame durations
 * repeating every 19 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.RatioTemplate;

/**
 * @Description 指定的比例的动画模版A
 */
public final class Ratio916TransitionTemplateA extends RatioTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_A;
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
        // Only the last frame of each 19-frame cycle is shorter: index 18 and 37 give 1850, while
        // 0 or 19 give 2700.
        return index % 19 == 18 ? 1850 : 2700;
    }

}
