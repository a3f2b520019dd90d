/*
 * Durations repeat every 39 indices: index 0 of each cycle gives 2050, index 38 gives 1712 and the
 * rest 1333, so index 78 (remainder 0) gives 2050.
 */
package app.transition.config;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

public final class Period39Config extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.PERIOD_39;

    @Override
    public long getDuration(int i) {
        switch (i % 39) {
            case 0:
                return 2050;
            case 38:
                return 1712;
            default:
                return 1333;
        }
    }


    @Override
    public TransitionSeries getTransitionType() {
        return transitionType;
    }

}
