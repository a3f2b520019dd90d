/*
 * Supplies a transition theme in which each aspect ratio has one bitmap, each frame's filter is
 * cycled from the BITMAP_RATIO series, and frame durations repeat every 32 frames. Each getBitmaps
 * method ignores its index and loads its bitmap from AppConfig.resourcePath again on every call.
 * No PAG files are involved, so reloadPagFiles does nothing.
 */
package app.template.newyear;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;

import media.view.BitmapLoader;
import config.AppConfig;
import themes.BaseTransitionTheme;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

/**
 * @Description 图片比例动画
 */
public final class BitmapRatioTransitionTemplate extends BaseTransitionTheme {

    /**
     * Leaves the caller's list exactly as it was, because this theme works only with bitmaps.
     */
    @Override
    public void reloadPagFiles(List<PAGFile> pagFiles) {

    }

    @Override
    public TransitionFilter getTransitionFilter(int index) {
        // The type is chosen by index modulo the series length, so with 5 types index 7 uses
        // position 2. The index must be non-negative, because Java's % keeps the sign.
        TransitionType[] transitions = TransitionSeries.BITMAP_RATIO.getTypes();
        return TransitionFilterFactory.createFilter(transitions[index % transitions.length]);
    }

    /**
     * Each call builds a new one-element list. The path suffix mirrors the ratio in the method
     * name, as in the sibling methods.
     */
    @Override
    public List<Bitmap> getBitmaps1x1(int index) {
        return CollectionsKt.listOf(BitmapLoader.loadRatioBitmap(AppConfig.resourcePath + "/11"));
    }

    @Override
    public List<Bitmap> getBitmaps16x9(int index) {
        return CollectionsKt.listOf(BitmapLoader.loadRatioBitmap(AppConfig.resourcePath + "/169"));
    }

    @Override
    public List<Bitmap> getBitmaps3x4(int index) {
        return CollectionsKt.listOf(BitmapLoader.loadRatioBitmap(AppConfig.resourcePath + "/34"));
    }

    @Override
    public List<Bitmap> getBitmaps4x3(int index) {
        return CollectionsKt.listOf(BitmapLoader.loadRatioBitmap(AppConfig.resourcePath + "/43"));
    }

    @Override
    public List<Bitmap> getBitmaps9x16(int index) {
        return CollectionsKt.listOf(BitmapLoader.loadRatioBitmap(AppConfig.resourcePath + "/916"));
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 gives 1600, 31 gives 1750, 32 wraps back to 1600, and any other position such as
        // 5 gives 1380.
        return index % 32 == 0 ? 1600 : index % 32 == 31 ? 1750 : 1380;
    }

}
