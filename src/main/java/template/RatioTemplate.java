/*
 * Subclasses must give their ratio. getSeries() forwards to getTransitionSeries(), which is NONE
 * unless overridden, and the base getTransitionType() reads getSeries(). The transitions therefore
 * follow getTransitionSeries() unless getTransitionType() is itself overridden.
 */
package template;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

/**
 * A transition template made for one frame ratio. Subclasses name their series by getTransitionSeries()
 * (or getTransitionType()).
 */
public abstract class RatioTemplate extends TransitionTemplate {

    public abstract RatioType getRatioType();

    public TransitionSeries getTransitionSeries() {
        return TransitionSeries.NONE;
    }

    @Override
    public TransitionSeries getSeries() {
        return getTransitionSeries();
    }
}
