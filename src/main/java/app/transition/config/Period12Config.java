/*
 * Durations repeat every 12 indices: index 0 of each cycle gives 2033, index 11 gives 3558 and the
 * rest give 3550, so index 23 gives 3558. Negative indices leave a negative remainder and give
 * 3550.
 */
package app.transition.config;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;

public final class Period12Config extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.PERIOD_12;

    @Override
    public long getDuration(int i) {
        switch (i % 12) {
            case 0:
                return 2033;
            case 11:
                return 3558;
            default:
                return 3550;
        }
    }

    @Override
    public TransitionSeries getTransitionType() {
        return transitionType;
    }

}
