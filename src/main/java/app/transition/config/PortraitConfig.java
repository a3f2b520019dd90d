/*
 * Reports a 9:16 ratio and the PORTRAIT series. Durations repeat every 13 indices: index 0 of each
 * cycle gives 2000, index 12 gives 3128 and the rest 1835, so index 25 (remainder 12) gives 3128.
 */
package app.transition.config;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.RatioTemplate;

public final class PortraitConfig extends RatioTemplate {

    private final TransitionSeries transitionType = TransitionSeries.PORTRAIT;

    private final RatioType ratioType = RatioType._9_16;

    @Override
    public RatioType getRatioType() {
        return ratioType;
    }

    @Override
    public TransitionSeries getTransitionType() {
        return transitionType;
    }

    @Override
    public long getDuration(int i) {
        switch (i % 13) {
            case 0:
                return 2000;
            case 12:
                return 3128;
            default:
                return 1835;
        }
    }

}
