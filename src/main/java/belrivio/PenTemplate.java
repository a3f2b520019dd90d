/*
 * Defines a three-page theme that uses a pen-style PAG transition between every page, with each
 * page having its own dynamic layers. For 1:1, 16:9 and 9:16, every page gets the ratio
 * background, and pages whose index is a multiple of three also get a title image. Durations run
 * on a nine-step cycle.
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

public final class PenTemplate extends BaseTransitionTheme {

    /**
     * Indexed by page: one layer on the first page, two on the second and one on the third. The
     * same array instance is returned on every call.
     */
    private final String[][] dynamicPaths = new String[][]{
            new String[]{"/1lt_dynamic"},
            new String[]{"/2rt_dynamic", "/2lb_dynamic"},
            new String[]{"/3c_dynamic"}
    };

    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    public long getDuration(int index) {
        // Remainders that share a length are grouped, e.g. 2 and 5 both give 2817 ms. Remainder 8
        // and any negative remainder give 2462 ms. For example, index 14 gives 14 % 9 = 5, so
        // 2817.
        switch (index % 9) {
            case 0:
                return 2866L;
            case 1:
                return 2850L;
            case 2:
            case 5:
                return 2817L;
            case 3:
            case 6:
                return 2833L;
            case 4:
            case 7:
                return 2800L;
            default:
                return 2462L;
        }
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        return dynamicPaths;
    }

    @Override
    public TransitionFilter getTransition(int index) {
        return TransitionFilterFactory.create(TransitionType.PAG_PEN1);
    }


    @Override
    public List<Bitmap> getBitmapsFor11(int index) {
        // Indices 0, 3, 6 and so on get the background followed by the title image; any other
        // index gets the background alone, so index 4 returns one bitmap.
        return index % 3 == 0 ? CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/1title")}) : CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/11"));
    }

    @Override
    public List<Bitmap> getBitmapsFor169(int index) {
        // Same rule as the 1:1 method, with the 16:9 background.
        return index % 3 == 0 ? CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/1title")}) : CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/169"));
    }


    @Override
    public List<Bitmap> getBitmapsFor916(int index) {
        // Same rule again, with the 9:16 background.
        return index % 3 == 0 ? CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/1title")}) : CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/916"));
    }

}
