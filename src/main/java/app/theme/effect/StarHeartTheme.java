/*
 * Builds a three-widget theme with two particle effects. init calls the parent init, then builds
 * and prepares a star-heart effect from bitmaps 3 to 5 and places it by output orientation. It
 * also builds a dust effect from the last bitmap, and both end up in particleRenders. initWidget
 * fills slots 0 to 2 to match the three meta rows: a fade, a self-centered scale and a
 * bottom-anchored coordinate animation.
 */
package app.theme.effect;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.opengl.particle.ParticleType;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.opengl.particle.ParticleEffect;
import com.prisario.mediasdk.module.opengl.particle.ParticleCamera;
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation;
import com.prisario.mediasdk.module.opengl.theme.action.ThemeTemplate;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import actions.ScaleStayAction;

public class StarHeartTheme extends ThemeTemplate {
    float[][] widgetsMeta;

    @Override
    protected float[][] getWidgetsMeta() {
        if (widgetsMeta == null) {
            widgetsMeta = new float[][] {
                    new float[]{0f, 0.603125f, 1f, 1f,1f},
                    new float[]{0f,-1f, 0.5f, 1f,1f},
                    new float[]{0f,0.7f, 1.1f, 2.2f, 1.1f}};
        }
        return widgetsMeta;
    }

    @Override
    public void init(Bitmap left, Bitmap right, List<Bitmap> openGLBitmaps, int width, int height) {
        super.init(left, right, openGLBitmaps, width, height);

        // subList(3, 6) takes indices 3, 4 and 5, so openGLBitmaps needs at least six entries. The
        // copy into an ArrayList keeps the effect's list independent of the caller's.
        ParticleEffect particle2 = new ParticleCamera()
                .setType(ParticleType.STAR_HEART)
                .setBitmaps(new ArrayList<>(openGLBitmaps.subList(3, 6)))
                .setLooping(false)
                .build();
        // The translations below follow preparation. Portrait gets (0, 0, 1.0), while landscape
        // and square share (0, -0.3, 0.8). The cast relies on build() returning a
        // ParticleRenderer.
        particle2.prepare();

        // position the particles for portrait or landscape output
        if (width < height) {
            ((ParticleRenderer) particle2).getTransform()
                    .translate(0, 0, 1.0f);
        } else if (height < width) {
            ((ParticleRenderer) particle2).getTransform()
                    .translate(0, -0.3f, 0.8f);
        } else {
            ((ParticleRenderer) particle2).getTransform()
                    .translate(0, -0.3f, 0.8f);
        }

        // With exactly six bitmaps, the last one is index 5, which the star-heart effect also
        // uses.
        ParticleEffect dust = new ParticleCamera()
                .setType(ParticleType.RANDOM)
                .setBitmaps(Collections.singletonList(openGLBitmaps.get(openGLBitmaps.size() - 1)))
                .setCount(4)
                .setLooping(false)
                .setSpeed(0.05f)
                .build();
        dust.prepare();

        particleRenders = Arrays.asList(particle2, dust);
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
        // Slot 0 uses the no-argument instance form of the fade builder, not the static form with
        // totalTime that the other themes use.
        widgets[0] = buildNewFadeInOutTemplateAnimate();
        widgets[1] = buildNewScaleInOutTemplateAnimateAtSelfCenter(1);
        widgets[2] = ThemeTemplate.buildNewCoordinateTemplateAnimate(totalTime, ORIENTATION.BOTTOM, ORIENTATION.BOTTOM);
    }

    protected StarHeartTheme() {
        super(0, 0, 0);
    }

}
