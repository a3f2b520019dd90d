/*
 * Frame provider that supplies two bitmaps and a frame duration pattern repeating every 9 frames.
 */
package app.template.newyear;

import android.graphics.Bitmap;

import media.view.BitmapLoader;
import config.AppConfig;
import themes.FrameProvider;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * @Description 第0期 图片模版
 */
public final class NewYear0ImageTemplate extends FrameProvider {

    @Override
    public List<Bitmap> getBitmaps() {
        // Both entries load from the same newyaer0_title path with one load each, so the list
        // always holds two elements.
        Bitmap bitmap1 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyaer0_title");
        Bitmap bitmap2 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyaer0_title");

        return CollectionsKt.listOf(new Bitmap[]{bitmap1, bitmap2});
    }

    /**
     * 时长指:从当前帧到下一帧的时长
     *
     * @param index 当前帧下标
     */
    @Override
    public long getFrameDuration(int index) {
        // Index 0, 9, 18 and so on give 2500; any other index, such as 4, gives 1000.
        return index % 9 == 0 ? 2500 : 1000;
    }


}
