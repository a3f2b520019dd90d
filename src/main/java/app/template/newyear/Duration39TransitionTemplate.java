/*
 * Transition template that binds the RATIO_916_C series to a frame duration pattern repeating
 * every 39 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

/**
 * @Description 指定时长的过度动画模版
 */
public final class Duration39TransitionTemplate extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_C;

    @Override
    public TransitionSeries getSeries() {
        return transitionType;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2050, 38 gives 1823, 39 gives 2050 again, and all other positions give
        // 1330.
        return index % 39 == 0 ? 2050 : index % 39 == 38 ? 1823 : 1330;
    }

}
