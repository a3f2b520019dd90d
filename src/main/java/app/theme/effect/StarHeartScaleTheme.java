/*
 * Builds a four-widget theme that pairs two particle effects with scaling widgets. After the
 * parent init, a star-heart effect is built from bitmaps 4 to 6, prepared and moved according to
 * output orientation. A dust effect is built from the last bitmap, and both go into
 * particleRenders. initWidget fills slots 0 to 3 to match the four meta rows: a fade,
 * self-centered scales in slots 1 and 2, and a bottom-anchored coordinate animation in slot 3.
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

public class StarHeartScaleTheme extends ThemeTemplate {
    float[][] widgetsMeta;

    @Override
    protected float[][] getWidgetsMeta() {
        // The rows are created once on the first call, and later calls return the cached array.
        if (widgetsMeta == null) {
            widgetsMeta = new float[][] {
                    new float[]{0f, 0.603125f, 1f, 1f,1f},
                    new float[]{-0.8f,0.5f, 0.5f, 1f,1f},
                    new float[]{0.9f, 0.5f, 0.6f, 1.2f, 1.2f},
                    new float[]{0f,0.75f, 1.2f, 2.4f, 1.4f}};
        }
        return widgetsMeta;
    }


    @Override
    public void init(Bitmap left, Bitmap right, List<Bitmap> openGLBitmaps, int width, int height) {
        super.init(left, right, openGLBitmaps, width, height);

        // Indices 4, 5 and 6 are copied into a new ArrayList, which detaches them from the
        // caller's list. Fewer than seven bitmaps makes subList throw IndexOutOfBoundsException.
        ParticleEffect particle2 = new ParticleCamera()
                .setType(ParticleType.STAR_HEART)
                .setBitmaps(new ArrayList<>(openGLBitmaps.subList(4, 7)))
                .setLooping(false)
                .build();
        // The transform is set after prepare(). A taller-than-wide output gets (0, 0, 1.0), and
        // both wider and square outputs get (0, -0.3, 0.8). The cast fails if build() did not
        // return a ParticleRenderer.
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

        // The dust effect takes a single-element list holding the last bitmap and uses four
        // particles. With seven bitmaps, this is index 6 again.
        ParticleEffect dust = new ParticleCamera()
                .setType(ParticleType.RANDOM)
                .setBitmaps(Collections.singletonList(openGLBitmaps.get(openGLBitmaps.size() - 1)))
                .setCount(4)
                .setLooping(false)
                .setSpeed(0.05f)
                .build();
        dust.prepare();

        // The list has a fixed size and holds two effects: the star-heart effect, then the dust.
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
        widgets[0] = ThemeTemplate.buildNewFadeInOutTemplateAnimate(totalTime);
        widgets[1] = buildNewScaleInOutTemplateAnimateAtSelfCenter(1);
        widgets[2] = buildNewScaleInOutTemplateAnimateAtSelfCenter(2);
        widgets[3] = ThemeTemplate.buildNewCoordinateTemplateAnimate(totalTime, ORIENTATION.BOTTOM, ORIENTATION.BOTTOM);
    }

    protected StarHeartScaleTheme() {
        super(0, 0, 0);
    }

}
