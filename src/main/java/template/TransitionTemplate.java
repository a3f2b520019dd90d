/*
 * The defaults chain one way: getTransitionType() returns getSeries(), and getDuration(i) returns
 * getFrameDuration(i). With nothing overridden, the series is NONE and every clip lasts 0 ms.
 * getTransitionFilter and getTotalDuration read the outer methods, so overriding either end of a
 * chain takes effect.
 */
package template;

import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

/**
 * A template that times a project's clips and gives them the transitions of one series in turn.
 * Subclasses name their series by getSeries() or getTransitionType(), and clip i's length by
 * getFrameDuration(i) or getDuration(i) (ms); each pair reads the other, so a subclass overrides one of each.
 */
public abstract class TransitionTemplate {

    public TransitionSeries getSeries() {
        return TransitionSeries.NONE;
    }

    public TransitionSeries getTransitionType() {
        return getSeries();
    }

    public long getFrameDuration(int index) {
        return 0;
    }

    public long getDuration(int index) {
        return getFrameDuration(index);
    }

    /** The transition into clip {@code index}: the series' types in order, starting over at the end. */
    public TransitionFilter getTransitionFilter(int index) {
        TransitionType[] types = getTransitionType().getTypes();
        // A series with no types yields a NONE transition, which avoids a modulo by zero.
        if (types.length == 0) return TransitionFilterFactory.create(TransitionType.NONE);
        // Types repeat: with 3 types, clip 4 gets types[4 % 3], the second one.
        return TransitionFilterFactory.create(types[index % types.length]);
    }

    /** Sum of the first {@code count} clips' lengths (ms). */
    public long getTotalDuration(int count) {
        long total = 0;
        for (int i = 0; i < count; i++) {
            // E.g. lengths 2000 and 3000 give 5000 for count 2; a count of 0 or less gives 0.
            total += getDuration(i);
        }
        return total;
    }
}
