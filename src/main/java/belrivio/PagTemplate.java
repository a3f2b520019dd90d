/*
 * Supplies frames from a PAG animation file rather than bitmaps, with a fixed 1200 ms duration and
 * layer paths chosen by the globally configured aspect ratio. Each ratio's set begins with the
 * same loading layer, followed by three ratio-specific layers.
 */
package belrivio;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.entity.RatioType;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.libpag.PAGFile;

import config.AppConfig;
import themes.FrameProvider;

public final class PagTemplate extends FrameProvider {

    @Override
    public long getDuration(int index) {
        return 1200;
    }

    @Override
    public String[][] getDynamicPaths(RatioType ratioType) {
        // The ratio is read from AppConfig; the ratioType parameter is never used. The null check
        // skips the switch, which would otherwise throw a NullPointerException on a null enum.
        if (AppConfig.ratioType != null) {
            switch (AppConfig.ratioType) {
                case _9_16:
                    return new String[][]{{"/loading_dynamic", "/1_916_dynamic", "/2_916_dynamic", "/3_916_dynamic"}};
                case _16_9:
                    return new String[][]{{"/loading_dynamic", "/1_169_dynamic", "/2_169_dynamic", "/3_169_dynamic"}};
                case _4_3:
                    return new String[][]{{"/loading_dynamic", "/1_43_dynamic", "/2_43_dynamic", "/3_43_dynamic"}};
                case _3_4:
                    return new String[][]{{"/loading_dynamic", "/1_34_dynamic", "/2_34_dynamic", "/3_34_dynamic"}};
                default:
                    break;
            }
        }
        // Reached for 1:1, for any ratio not listed above, and when no ratio is configured.
        return new String[][]{{"/loading_dynamic", "/1_11_dynamic", "/2_11_dynamic", "/3_11_dynamic"}};
    }

    @Override
    public List<Bitmap> getBitmaps() {
        // Returns no bitmaps; this provider's content comes through getPagFiles.
        return CollectionsKt.emptyList();
    }

    @Override
    public List<PAGFile> getPagFiles() {
        // listOfNotNull drops a null result from PAGFile.Load, so a file that fails to load yields
        // an empty list rather than a list holding null.
        return CollectionsKt.listOfNotNull(new PAGFile[]{PAGFile.Load(AppConfig.resourcePath + "/pag")});
    }
}
