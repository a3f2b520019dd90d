/*
 * Configures a theme with one shared dynamic layer and the same paper-style PAG transition between
 * every segment. A background bitmap is supplied only for the 9:16 ratio, and segment lengths
 * cycle through seven fixed values.
 */
package belrivio;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import java.util.List;

import kotlin.collections.CollectionsKt;

import config.AppConfig;
import media.view.BitmapLoader;
import themes.BaseTransitionTheme;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;

public final class InterestPaperTemplate extends BaseTransitionTheme {

    @Override
    public long getDuration(int index) {
        // Each of the first six remainders has its own duration. Remainder 6 and any negative
        // remainder take the default 2162 ms, e.g. index 13 gives 13 % 7 = 6.
        switch (index % 7) {
            case 0:
                return 3183L;
            case 1:
                return 3900L;
            case 2:
                return 4083L;
            case 3:
                return 4000L;
            case 4:
                return 3834L;
            case 5:
                return 3916L;
            default:
                return 2162L;
        }
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        return new String[][]{new String[]{"/dynamic"}};
    }

    @Override
    public TransitionFilter getTransition(int index) {
        return TransitionFilterFactory.create(TransitionType.PAG_INTEREST_PAPER3);
    }


    @Override
    public List<Bitmap> getBitmapsFor916(int index) {
        // The index is ignored, so every 9:16 segment gets the same background bitmap.
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/bg"));
    }
}
