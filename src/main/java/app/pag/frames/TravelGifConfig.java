/*
 * Returns the same single resource path for any ratio type, ignoring the argument.
 */
package app.pag.frames;

import com.prisario.mediasdk.module.entity.RatioType;

import themes.BaseTransitionTheme;

public final class TravelGifConfig extends BaseTransitionTheme {

    @Override
    public String[][] getResourcePaths(RatioType ratioType) {
        return new String[][]{{"/travel14_gif1"}};
    }

    @Override
    public long getFrameDuration(int index) {
        // Indices 0, 9 and 18 get 2500; all others get 1000.
        return index % 9 == 0 ? 2500 : 1000;
    }
}
