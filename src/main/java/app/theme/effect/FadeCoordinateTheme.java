/*
 * Builds a five-widget theme. getWidgetsMeta supplies one float row per widget, and initWidget
 * fills slots 0 to 4 to match those rows. Slot 0 fades, and slots 1 and 2 get coordinate
 * animations anchored top and bottom. Slots 3 and 4 are relays of slots 1 and 2, and the relative
 * array records each relay's source index.
 */
package app.theme.effect;

import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeTemplate;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION;

import actions.ScaleStayAction;

public class FadeCoordinateTheme extends ThemeTemplate {
    float[][] widgetsMeta;

    @Override
    protected float[][] getWidgetsMeta() {
        // The array is built on the first call and cached, so every later call returns the same
        // array.
        if (widgetsMeta == null) {
            widgetsMeta = new float[][] {
                    new float[]{0f, 0.603125f, 1f, 1f},
                    new float[]{-0.7f,-0.75f, 1.2f, 1.2f},
                    new float[]{0.7f,0.8f, 0.6f, 1.2f},
                    new float[]{0f,-0.05f, 2.5f, 2.5f},
                    new float[]{0f,-0.05f, 2.5f, 2.5f}
            };
        }
        return widgetsMeta;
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
        widgets[1] = ThemeTemplate.buildNewCoordinateTemplateAnimate(totalTime, ORIENTATION.TOP, ORIENTATION.TOP);
        widgets[2] = ThemeTemplate.buildNewCoordinateTemplateAnimate(totalTime, ORIENTATION.BOTTOM, ORIENTATION.BOTTOM);
        // This runs before relative[3] and relative[4] are written. Each relay below also needs
        // its source slot already built, so slots 1 and 2 must be filled first.
        initRelative();
        // widgets 3 and 4 follow widgets 1 and 2
        widgets[3] = relayWidget(widgets[1]);
        relative[3] = 1;
        widgets[4] = relayWidget(widgets[2]);
        relative[4] = 2;
    }

    protected FadeCoordinateTheme() {
        super(0, 0, 0);
    }
}
