/*
 * Supplies per-segment timing and a rotating slide transition for a theme built on
 * BaseTransitionTheme, with one shared dynamic layer path whatever the ratio. Duration and
 * transition are each worked out from the index alone, so their two cycles of 11 and 5 run
 * independently.
 */
package belrivio;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import themes.BaseTransitionTheme;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;

public final class CycleTransitionTemplate extends BaseTransitionTheme {

    @Override
    public long getDuration(int index) {
        // Index 0 of each 11-step cycle gets 1333 ms and index 10 gets 2145 ms, e.g. index 21
        // gives 21 % 11 = 10, so 2145. A negative index gives a negative remainder and falls to
        // the 2400 default.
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
        TransitionType type;
        // Cycles through four move directions and then a triangle, e.g. index 7 gives 7 % 5 = 2,
        // which is MOVE_LEFT.
        switch (index % 5) {
            case 0:
                type = TransitionType.MOVE_TOP;
                break;
            case 1:
                type = TransitionType.MOVE_BOTTOM;
                break;
            case 2:
                type = TransitionType.MOVE_LEFT;
                break;
            case 3:
                type = TransitionType.MOVE_RIGHT;
                break;
            default:
                type = TransitionType.TRIANGLE;
                break;
        }
        return TransitionFilterFactory.create(type);
    }
}
