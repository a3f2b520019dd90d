/*
 * Builds a particle theme lasting 8960 ms from six texture bitmaps. prepare turns them into four
 * one-shot particle layers, starts each one, and adds each to the inherited actions list wrapped
 * in a ParticleAction. onActionCreated ties each scalable action to a size listener so
 * applySizeScale resizes it by aspect ratio. The burst and scale layers share the spans 0–2240 and
 * 4480–6720, given as the last two ClipSegment arguments. The spark and glitter layers share
 * 2240–4480 and 6720–8960.
 */
package theme.bursts;

import android.graphics.Bitmap;

import media.view.CollectionUtils;

import com.prisario.mediasdk.module.entity.ClipSegment;
import com.prisario.mediasdk.module.opengl.particle.ParticleCamera;
import com.prisario.mediasdk.module.opengl.particle.ParticleType;
import com.prisario.mediasdk.module.opengl.theme.action.ParticleAction;
import com.prisario.mediasdk.module.opengl.theme.action.ScalableThemeAction;
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo;
import com.prisario.mediasdk.module.playControl.ParticleLifecycle;

import gif.Frame;

import theme.ParticleTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BurstParticleTheme extends ParticleTheme {
    // Portrait shrinks the action, landscape enlarges it.
    private static void applySizeScale(ScalableThemeAction action, int width, int height) {
        // Only the relation between the two sides is compared. For example, 720x1280 gives 0.75,
        // 1920x1080 gives 1.5, and a square keeps 1.0.
        if (width < height) {
            action.setScale(AnimateInfo.ORIENTATION.RIGHT_BOTTOM, 0, 0.75f);
        } else if (width > height) {
            action.setScale(AnimateInfo.ORIENTATION.RIGHT_BOTTOM, 0, 1.5f);
        } else {
            action.setScale(AnimateInfo.ORIENTATION.RIGHT_BOTTOM, 0, 1.0f);
        }
        action.refresh();
    }

    @Override
    protected int getDuration() {
        // Equals four spans of 2240 ms, the unit that every clip segment in prepare is built from.
        return 8960;
    }

    @Override
    protected int getTextureCount() {
        return 6;
    }

    @Override
    protected ClipSegment getSegment(int index) {
        // Only index 6 yields a segment, with 2240 and 4480 as its last two values. Every other
        // index falls through to null.
        switch (index) {
            case 6:
                return new ClipSegment(0, 2240, 0, 2240, 2240 * 2);
        }
        return null;
    }

    @Override
    protected void prepareFrames(List<List<Frame>> frames, int index) {
    }

    @Override
    protected boolean prepare(List<Bitmap> textureBitmaps) {
        // Returns false when CollectionUtils reports the list empty. A non-empty list still needs
        // six bitmaps, or subList(4, 6) below throws IndexOutOfBoundsException.
        if (CollectionUtils.isEmpty(textureBitmaps)) return false;
        // The last two arguments, 0–2240 and 4480–6720, place this pair on the first and third
        // quarters of the 8960 total.
        ClipSegment clipSegment1 = new ClipSegment(0, 2240, 0,
                0, 2240);
        ClipSegment clipSegment2 = new ClipSegment(0, 2240, 0,
                2 * 2240, 3 * 2240);
        // Textures 0 and 1 are copied into a new ArrayList, so the layer holds its own list rather
        // than a subList view of the caller's list.
        ParticleLifecycle burstParticle = new ParticleCamera().setType(ParticleType.MOVING)
                .setTextures(new ArrayList<>(textureBitmaps.subList(0, 2)))
                .setCount(16).setSpeed(0.02f).setSpread(0).setLoop(false).setLifetime(0.3f)
                .setColorProvider(ParticleCamera.defaultColor()).setFade(true).setMotion(ParticleCamera.defaultMotion()).build();
        burstParticle.start();
        actions.add(ParticleAction.create(Arrays.asList(clipSegment1, clipSegment2), burstParticle));

        // Texture 2 alone, grown from scale 0.5 to end scale 2.
        ParticleLifecycle scaleBurstCamera = new ParticleCamera().setType(ParticleType.SCALE_FADE)
                .setTextures(Collections.singletonList(textureBitmaps.get(2))).setCount(8).setScale(0.5f).setEndScale(2)
                .setLoop(false).build();
        scaleBurstCamera.start();
        actions.add(ParticleAction.create(Arrays.asList(clipSegment1, clipSegment2), scaleBurstCamera));

        // These fill 2240–4480 and 6720–8960, so the two layer pairs alternate quarter by quarter.
        ClipSegment clipSegment5 = new ClipSegment(0, 2240, 0,
                2240, 2240 * 2);
        ClipSegment clipSegment6 = new ClipSegment(0, 2240, 0,
                3 * 2240, 8960);
        ParticleLifecycle sparkCamera = new ParticleCamera().setType(ParticleType.MOVING)
                .setTextures(Collections.singletonList(textureBitmaps.get(3)))
                .setCount(4).setSpeed(0.02f).setLoop(false)
                .setColorProvider(ParticleCamera.fadeColor()).setMotion(ParticleCamera.fadeMotion()).setFade(true).build();
        sparkCamera.start();
        actions.add(ParticleAction.create(Arrays.asList(clipSegment5, clipSegment6), sparkCamera));

        // Reads textures 4 and 5, the last two of the six that getTextureCount declares.
        ParticleLifecycle glitterCamera = new ParticleCamera().setType(ParticleType.MOVING)
                .setTextures(new ArrayList<>(textureBitmaps.subList(4, 6)))
                .setCount(8).setSpeed(0.03f).setLoop(false)
                .setColorProvider(ParticleCamera.fadeColor()).setMotion(ParticleCamera.fadeMotion()).setFade(true).setLifetime(0.01f).build();
        glitterCamera.start();
        actions.add(ParticleAction.create(Arrays.asList(clipSegment5, clipSegment6), glitterCamera));
        // Returns true once all four layers were added.
        return true;
    }

    @Override
    protected void onActionCreated(int index, ScalableThemeAction action) {
        // Registers the listener first, then reports the theme's current width and height to the
        // action, so the scale does not wait for a later size change.
        action.setOnSizeChangedListener((width, height1) -> applySizeScale(action, width, height1));
        action.onSizeChanged(width, this.height);
    }
}
