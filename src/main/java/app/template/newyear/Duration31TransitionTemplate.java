/*
 * Transition template that binds the RATIO_916_C series to a frame duration pattern repeating
 * every 31 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

/**
 * @Description 指定时长的动画模版
 */
public final class Duration31TransitionTemplate extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_C;

    @Override
    public TransitionSeries getSeries() {
        return transitionType;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2300, 30 gives 3683, 31 gives 2300 again, and all other positions give
        // 2250.
        return index % 31 == 0 ? 2300 : index % 31 == 30 ? 3683 : 2250;
    }

}
