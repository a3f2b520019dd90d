/*
 * Draws a three-widget theme with an extra bitmap layer on top. init builds an OverlayLayer from
 * the fourth bitmap, and drawAfterWidget draws that layer after the widgets. Slot 0 fades, and
 * slots 1 and 2 scale in and out around their own centers, matching the three rows of
 * getWidgetsMeta.
 */
package app.theme.effect;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation;
import com.prisario.mediasdk.module.opengl.theme.action.OverlayLayer;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeTemplate;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION;

import java.util.List;

import actions.ScaleStayAction;

public class OverlayTheme extends ThemeTemplate {
    float[][] widgetsMeta;
    OverlayLayer overlay;

    @Override
    protected void drawAfterWidget() {
        // overlay is assigned only in init, so a draw before init throws a NullPointerException.
        overlay.draw();
    }

    @Override
    protected float[][] getWidgetsMeta() {
        if (widgetsMeta == null) {
            widgetsMeta = new float[][] {
                    new float[]{0f, 0.603125f, 1f, 1f},
                    new float[]{1f,-1f, 0.5f, 1f},
                    new float[]{-1f,0f, 0.6f, 1.2f}
            };
        }
        return widgetsMeta;
    }


    @Override
    public void init(Bitmap left, Bitmap right, List<Bitmap> openGLBitmaps, int width, int height) {
        super.init(left, right, openGLBitmaps, width, height);
        // overlay drawn at the bottom after the widgets
        overlay = new OverlayLayer();
        // openGLBitmaps must hold at least four bitmaps, because index 3 is the fourth. loadBitmap
        // runs before layout, and both use the output size and a bottom anchor.
        overlay.loadBitmap(openGLBitmaps.get(3), width, height, ORIENTATION.BOTTOM);
        overlay.layout(width, height, ORIENTATION.BOTTOM);
    }

    @Override
    protected ActionAnimation initStayAction() {
        ActionAnimation stay = new ScaleStayAction(1500, false, 1f, 0.1f, 1.1f);
        stay.setStartValue(0);
        return stay;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        widgets[0] = ThemeTemplate.buildNewFadeInOutTemplateAnimate(totalTime);
        widgets[1] = buildNewScaleInOutTemplateAnimateAtSelfCenter(1);
        widgets[2] = buildNewScaleInOutTemplateAnimateAtSelfCenter(2);
    }

    protected OverlayTheme() {
        super(0, 0, 0);
    }

}
