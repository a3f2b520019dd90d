/*
 * Takes each index's duration from the shared BeatDurations instance and reports the DELEGATED
 * transition series.
 */
package app.transition.config;

import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import template.TransitionTemplate;
import app.timing.BeatDurations;

public final class DelegatingConfig extends TransitionTemplate {

    private final TransitionSeries transitionType = TransitionSeries.DELEGATED;

    @Override
    public long getDuration(int i) {
        return BeatDurations.INSTANCE.getDuration(i);
    }

    @Override
    public TransitionSeries getTransitionType() {
        return transitionType;
    }

}
