/*
 * Durations repeat every 29 indices: index 0 of each cycle gives 3930, index 28 gives 4803 and the
 * rest 3600, so index 57 (remainder 28) gives 4803.
 */
package app.transition.config;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

public final class Period29Config extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.PERIOD_29;

    @Override
    public long getDuration(int i) {
        switch (i % 29) {
            case 0:
                return 3930;
            case 28:
                return 4803;
            default:
                return 3600;
        }
    }


    @Override
    public TransitionSeries getTransitionType() {
        return transitionType;
    }

}
