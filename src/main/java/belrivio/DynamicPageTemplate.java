/*
 * Each of the eight pages loads one background bitmap chosen by whichever ratio method the caller
 * invokes, regardless of page, while durations follow a 14-step cycle keyed on the page index.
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

/**
 * 动态页面转场模板：
 *
 * <ul>
 * <li>整体 8 页</li>
 * <li>每页通过 {@link #getDynamicPaths(RatioType)} 指定各自的动态层路径</li>
 * <li>转场效果根据页下标走不同策略：第 0 页使用 MOVE_TOP，其余页使用 READ_BOOK</li>
 * </ul>
 */
public final class DynamicPageTemplate extends BaseTransitionTheme {

    /**
     * Rows are indexed by page and come in pairs that share the same layer paths, so the row count
     * must stay equal to getPageCount. The same array instance is handed out on every call, so any
     * change a caller makes to it is seen by all later callers.
     */
    private final String[][] dynamicPaths = new String[][]{
            {"/1_dynamic", "/lt_dynamic"},
            {"/1_dynamic", "/lt_dynamic"},
            {"/2_dynamic", "/title_dynamic"},
            {"/2_dynamic", "/title_dynamic"},
            {"/3_dynamic", "/lt_dynamic"},
            {"/3_dynamic", "/lt_dynamic"},
            {"/4_dynamic", "/title_dynamic"},
            {"/4_dynamic", "/title_dynamic"}
    };

    @Override
    public int getPageCount() {
        return 8;
    }

    @Override
    public long getDuration(int page) {
        // Remainders 0, 13 and 1 return fixed values. Every other remainder has no case here and
        // falls through to the computed return below.
        switch (page % 14) {
            case 0:
                return 2000L;

            case 13:
                return 1240L;

            case 1:
                return 1833L;
        }
         // Adds the raw page number, not the remainder, to 1833 ms, e.g. page 5 gives 1838 and
         // page 16 (remainder 2) gives 1849.
         return 1833L + page;
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        return dynamicPaths;
    }

    @Override
    public TransitionFilter getTransition(int page) {
        return page == 0 ? TransitionFilterFactory.create(TransitionType.MOVE_TOP) : TransitionFilterFactory.create(TransitionType.READ_BOOK);
    }


    @Override
    public List<Bitmap> getBitmapsFor11(int page) {
        // The page argument is ignored, so every page gets the same single 1:1 image from the
        // configured resource directory. The four methods below follow the same pattern for their
        // own ratios.
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/11"));
    }

    @Override
    public List<Bitmap> getBitmapsFor169(int page) {
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/169"));
    }

    @Override
    public List<Bitmap> getBitmapsFor34(int page) {
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/34"));
    }

    @Override
    public List<Bitmap> getBitmapsFor43(int page) {
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/43"));
    }


    @Override
    public List<Bitmap> getBitmapsFor916(int page) {
        return CollectionsKt.listOf(BitmapLoader.load(AppConfig.resourcePath + "/916"));
    }
}
