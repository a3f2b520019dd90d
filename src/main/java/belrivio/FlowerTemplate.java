/*
 * Defines a three-page theme that fades between pages and has a dynamic layer only on its third
 * page. For 1:1, 16:9 and 9:16, each page's bitmaps are built as a ratio-specific background
 * followed by page-specific overlay images. Durations follow a separate nine-step cycle, so page
 * choice (index % 3) and timing (index % 9) are independent.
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

public final class FlowerTemplate extends BaseTransitionTheme {

    /**
     * Rows are indexed by page: the first two pages have empty rows with no dynamic layers, and
     * only the third page uses one. The row count matches getPageCount.
     */
    private final String[][] dynamicPaths = new String[][]{
            new String[]{},
            new String[]{},
            new String[]{"/flower_dynamic"}
    };

    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    public long getDuration(int index) {
        // Index 0 of each nine-step cycle gets 1733 ms, index 8 gets 2345 ms and all others 3000
        // ms, e.g. index 17 gives 17 % 9 = 8, so 2345.
        switch (index % 9) {
            case 0:
                return 1733L;
            case 8:
                return 2345L;
            default:
                return 3000L;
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
        // The ratio background is always element 0, followed by that page's overlays. For example,
        // index 4 gives 4 % 3 = 1 and so the second-page pair. Each call runs BitmapLoader again
        // for every image in the list.
        switch (index % 3) {
            case 0:
                // First page: the background plus two overlays, giving a three-element list.
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"),
                        BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1b")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                // Remainder 2 lands here, and so does any negative remainder, giving the
                // third-page overlay.
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/11"), BitmapLoader.load(AppConfig.resourcePath + "/3b")});
        }
    }

    @Override
    public List<Bitmap> getBitmapsFor169(int index) {
        // Same page layout as the 1:1 method; only the background image at element 0 differs.
        switch (index % 3) {
            case 0:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"),
                        BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1b")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/169"), BitmapLoader.load(AppConfig.resourcePath + "/3b")});
        }
    }


    @Override
    public List<Bitmap> getBitmapsFor916(int index) {
        // Same page layout again, with the 9:16 background as element 0.
        switch (index % 3) {
            case 0:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"),
                        BitmapLoader.load(AppConfig.resourcePath + "/1lt"), BitmapLoader.load(AppConfig.resourcePath + "/1b")});
            case 1:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/2rb")});
            default:
                return CollectionsKt.listOf(new Bitmap[]{BitmapLoader.load(AppConfig.resourcePath + "/916"), BitmapLoader.load(AppConfig.resourcePath + "/3b")});
        }
    }


}
