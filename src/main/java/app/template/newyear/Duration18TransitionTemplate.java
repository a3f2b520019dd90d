/*
 * Transition template that binds the RATIO_916_A series to a frame duration pattern repeating
 * every 18 frames.
 */
package app.template.newyear;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

/**
 * @Description 过渡动画 指定时长模版
 */
public final class Duration18TransitionTemplate extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.RATIO_916_A;

    @Override
    public TransitionSeries getSeries() {
        return transitionType;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 2300, 17 gives 2166, 18 gives 2300 again, and all other positions give
        // 1800.
        return index % 18 == 0 ? 2300 : index % 18 == 17 ? 2166 : 1800;
    }

}
