/*
 * Transition template that binds the DURATION_13 series to a frame duration pattern repeating
 * every 13 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

/**
 * @Description 指定时长的过渡动画模版
 */
public final class Duration13TransitionTemplate extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.DURATION_13;

    @Override
    public TransitionSeries getSeries() {
        return transitionType;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2000, 12 gives 3073, 13 gives 2000 again, and all other positions give
        // 1840.
        return index % 13 == 0 ? 2000 : index % 13 == 12 ? 3073 : 1840;
    }

}
