/*
 * Defines a birthday theme of four widgets: two fade in/out widgets and two coordinate-animated
 * widgets for the left and right sides, each with a metadata row from getWidgetsMeta. init first
 * runs the base template setup, then adds one looping particle renderer drawing two heart bitmaps.
 * Images on screen get a vertex animation while they stay. The side widgets at indexes 2 and 3 get
 * a mirrored position correction.
 */
package app.theme.birthday;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.particle.ParticleType;
import com.prisario.mediasdk.module.opengl.particle.ParticleCamera;
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation;
import com.prisario.mediasdk.module.opengl.theme.action.BaseTemplateAction;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo;
import com.prisario.mediasdk.module.playControl.ParticleLifecycle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import config.AppConfig;
import effect.vertexanim.VertexAnimAction;
import media.view.BitmapLoader;

public class BirthdayHeartTheme extends BaseTemplateAction {
    float[][] widgetsMeta;

    @Override
    protected void fixNotCoverWidgetsPositionManually(int index) {
        // Only the two side widgets are moved, and others are left as they are. Index 2 uses ratio
        // 1 and a second shift of -1.7, while index 3 uses ratio -1 and a second shift of 1.7, so
        // the pair mirrors.
        if (index == 2 || index == 3) {
            float ratio = (index == 2 ? 1F : -1F);
            float[] vertex = transitionOpenglPosArray(widgets[index].getCube(), ratio, -0.05f);
            vertex = transitionRatioPosArray(vertex, -ratio * 1.7f, 0);
            widgets[index].setVertex(vertex);
        }
    }

    protected BirthdayHeartTheme() {
        super(0, 0, 0);
    }

    @Override
    protected float[][] getWidgetsMeta() {
        if (widgetsMeta == null) {
            // Built once on first call and reused afterwards; row order matches the widget indexes
            // set in initWidget.
            widgetsMeta =  new float[][]{
                    {1F, -0.5F, 0.6F, 0.6F, 0.6F},
                    {-1F, 0F, 0.6F, 0.6F, 0.6F},
                    {Float.MIN_VALUE, Float.MAX_VALUE, 2.0F, 1.333F, 1.333F}, // 左边
                    {Float.MAX_VALUE, Float.MAX_VALUE, 2.0F, 1.333F, 1.333F} // 右边
            };
        }
        return widgetsMeta;

    }


    /**
     * 初始化主题及粒子特效
     */
    @Override
    public void init(Bitmap mask, Bitmap blur, List<Bitmap> list, int widthRatio, int heightRatio) {
        // The base setup runs first; the particle renderer is added after it.
        super.init(mask, blur, list, widthRatio, heightRatio);
        // 粒子设置
        ParticleLifecycle particleRender = new ParticleCamera().setParticleType(ParticleType.MOVING).setBitmaps(Arrays.asList(BitmapLoader.loadBitmap(AppConfig.themeResourceDir + "/birthday24_blur_heart" + AppConfig.resourceSuffix), BitmapLoader.loadBitmap(AppConfig.themeResourceDir + "/birthday24_heart" + AppConfig.resourceSuffix))).setCount(5).setSpeed(0.03f).setConfig(ParticleCamera.defaultConfig()).setLoop(true).build();
        // The renderer is prepared before it is stored as the only entry of particleRenders.
        particleRender.prepare();
        particleRenders = Collections.singletonList(particleRender);
    }


    /**
     * 图片停留期间的动画
     */
    @Override
    protected ActionAnimation initStayAction() {
        ActionAnimation ac2 = new VertexAnimAction(1500, false, 1.0f, 0.1f, 1.1f);
        ac2.setStartOffset(0);
        return ac2;
    }

    /**
     * 指定 widget 动画效果
     */
    @Override
    public void initWidget() {
        super.initWidget();
        int len = 0;
        // The pre-increment fills indexes 0 to 3 in order, which keeps the side widgets at 2 and
        // 3.
        widgets[len] = buildNewFadeInOutTemplateAnimate();
        widgets[++len] = buildNewFadeInOutTemplateAnimate();
        widgets[++len] = buildNewCoordinateTemplateAnimate(AnimateInfo.ORIENTATION.LEFT, AnimateInfo.ORIENTATION.LEFT);
        widgets[++len] = buildNewCoordinateTemplateAnimate(AnimateInfo.ORIENTATION.RIGHT, AnimateInfo.ORIENTATION.RIGHT);
    }
}
