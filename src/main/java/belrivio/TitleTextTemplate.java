/*
 * Defines a three-page fading theme in which every page has its own dynamic layers. For 1:1, 16:9
 * and 9:16, each page gets a ratio background topped by page-specific overlays. Bitmap choice
 * repeats every three indices while durations repeat every twelve, so the same page can get
 * different lengths on later passes, e.g. indices 1 and 4 are both the second page but take 3533
 * and 3567 ms.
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

public final class TitleTextTemplate extends BaseTransitionTheme {

    /**
     * One row per page: a single layer on the first page, two on the second and one on the third.
     * The row count matches getPageCount, and the same array is returned on every call.
     */
    private final String[][] dynamicPaths = new String[][]{
            new String[]{"/1title_dynamic"},
            new String[]{"/2t_dynamic", "/2text_dynamic"},
            new String[]{"/3f_dynamic"}
    };

    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    public long getDuration(int index) {
        // Index 0 is the shortest at 2033 ms, and the rest of the 12-step cycle stays between 3491
        // and 3567 ms. For example, index 16 gives 16 % 12 = 4, so 3567.
        switch (index % 12) {
            case 0:
                return 2033L;
            case 1:
                return 3533L;
            case 2:
            case 4:
            case 7:
            case 10:
                return 3567L;
            case 3:
            case 6:
            case 8:
            case 9:
                return 3550L;
            case 5:
                return 3566L;
            default:
                // Remainder 11 and any negative remainder.
                return 3491L;
        }
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        return dynamicPaths;
    }

    @Override
    public TransitionFilter getTransition(int index) {
        return TransitionFilterFactory.create(TransitionType.FADE_IN);
    }


    @Override
    public List<Bitmap> getBitmapsFor11(int index) {
        // The ratio background is always element 0. Page 0 adds two overlays, page 1 adds two
        // different ones, and page 2 adds one, e.g. index 5 gives 5 % 3 = 2, a two-element list.
        switch (index % 3) {
            case 0:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1rt")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/2lb"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                // Also reached for negative indices, whose remainder is below zero.
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/3text")});
        }

    }

    @Override
    public List<Bitmap> getBitmapsFor169(int index) {
        // Same page layout as the 1:1 method; only element 0 changes to the 16:9 background.
        switch (index % 3) {
            case 0:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1rt")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/2lb"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/3text")});
        }
    }


    @Override
    public List<Bitmap> getBitmapsFor916(int index) {
        // Same page layout again, with the 9:16 background as element 0.
        switch (index % 3) {
            case 0:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1rt")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/2lb"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/3text")});
        }
    }
}
