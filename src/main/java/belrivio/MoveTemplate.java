/*
 * Times segments on an 11-step cycle and takes each transition type from the shared
 * TransitionTypeSet instead of a fixed list in this class.
 */
package belrivio;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;

import themes.BaseTransitionTheme;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionTypeSet;

public final class MoveTemplate extends BaseTransitionTheme {

    @Override
    public long getDuration(int index) {
        switch (index % 11) {
            case 0:
                return 1333L;
            case 10:
                return 2145L;
            default:
                return 2400;
        }
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        return new String[][]{new String[]{"/dynamic"}};
    }

    @Override
    public TransitionFilter getTransition(int index) {
        TransitionTypeSet instance = TransitionTypeSet.instance;
        // Returns null when no TransitionTypeSet instance exists. Otherwise the index wraps around
        // the type array, e.g. index 7 with four types picks types[3]. The array must be non-empty
        // for the modulo to work.
        return instance != null ? TransitionFilterFactory.create(instance.getTypes()[index % instance.getTypes().length]) : null;
    }
}
