/*
 * Bitmap layer template that loads three images from AppConfig.resourcePath on every getBitmaps
 * call and returns them together as one list.
 */
package app.template.newyear;

import android.graphics.Bitmap;

import media.view.BitmapLoader;
import config.AppConfig;
import layer.BitmapLayerTemplate;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * @Description 第一期 气球图层模版
 */
public final class NewYear1BalloonImages extends BitmapLayerTemplate {

    @Override
    public List<Bitmap> getBitmaps() {
        //气球左
        Bitmap bitmapBalloonZLeft = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear1_balloon_l");
        //气球右
        Bitmap bitmapBalloonRight = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear1_balloon_r");
        //新年标题
        Bitmap bitmapTitle = BitmapLoader.loadBitmap(AppConfig.resourcePath + "/newyear1_title");
        // The order is fixed as left balloon, right balloon, then title. Any code that reads this
        // list by position depends on that order.
        return CollectionsKt.listOf(new Bitmap[]{bitmapBalloonZLeft, bitmapBalloonRight, bitmapTitle});
    }

}
