/*
 * Frame provider that picks one PAG file according to AppConfig.ratioType, which it reads afresh
 * on every getPagFiles call. It supplies no bitmaps, and its durations repeat every 9 frames.
 */
package app.template.newyear;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.entity.RatioType;

import config.AppConfig;
import themes.FrameProvider;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

/**
 * @Description pag文件帧动画模版
 */
public final class RatioPagTemplate2 extends FrameProvider {

    @Override
    public List<PAGFile> getPagFiles() {
        String path = AppConfig.resourcePath;
        RatioType ratioType = AppConfig.ratioType;
        // 没有比例或其他比例时使用1:1的动画
        if (ratioType == null) {
            path += "/11.pag";
        } else {
            // The null check comes first because switching on a null enum throws
            // NullPointerException. For example, _3_4 appends /34.pag, and any constant not listed
            // falls to default and uses /11.pag.
            switch (ratioType) {
                case _16_9:
                    path += "/169.pag";
                    break;
                case _3_4:
                    path += "/34.pag";
                    break;
                case _4_3:
                    path += "/43.pag";
                    break;
                case _9_16:
                    path += "/916.pag";
                    break;
                default:
                    path += "/11.pag";
            }
        }
        // The result is a one-element list holding whatever the load returned.
        PAGFile pagFile1 = PAGFile.Load(path);
        return CollectionsKt.listOf(pagFile1);
    }

    @Override
    public List<Bitmap> getBitmaps() {
        // Callers receive null here, not an empty list.
        return null;
    }

    @Override
    public long getFrameDuration(int index) {
        // Index 0 and 9 give 3400; any other index, such as 4, gives 800.
        return index % 9 == 0 ? 3400 : 800;
    }

}
