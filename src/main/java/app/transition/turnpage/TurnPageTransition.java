/*
 * Supplies the turn-page transition filter for this theme.
 */
package app.transition.turnpage;

import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import themes.BaseTransitionTheme;

public final class TurnPageTransition extends BaseTransitionTheme {

    @Override
    public TransitionFilter getTransitionFilter(int index) {
        // index is ignored, so every index gets a filter of the THEME_TURN_PAGE type from the
        // factory.
        return TransitionFilterFactory.create(TransitionType.THEME_TURN_PAGE);
    }
}
