/*
 * Ratio template whose getBitmaps loads a title sticker and three base plates from
 * AppConfig.resourcePath, loading them again on every call.
 */
package app.template.newyear;

import android.graphics.Bitmap;

import media.view.BitmapLoader;
import config.AppConfig;
import layer.BitmapRatioTemplate;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * @Description 第三期 图片模版
 */
public final class NewYear3ImageTemplate extends BitmapRatioTemplate {

    @Override
    public List<Bitmap> getBitmaps() {
        //贴纸1
        Bitmap bitmapStick = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear3_title");
        //底板1,1
        Bitmap bitmap_1_1 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear3_1_1");
        //底板9,16
        Bitmap bitmap_9_16 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear3_9_16");
        //底板16,9
        Bitmap bitmap_16_9 = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear3_16_9");
        // Position gives meaning: 0 is the sticker, followed by the 1:1, 9:16 and 16:9 plates. No
        // 3:4 or 4:3 plate is loaded.
        return CollectionsKt.listOf(new Bitmap[]{bitmapStick, bitmap_1_1, bitmap_9_16, bitmap_16_9});
    }

}
