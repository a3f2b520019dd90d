/*
 * Static hooks that take a ParticleEffect and return at once, so the delta and frame values passed
 * in have no effect. The private constructor keeps the class from being instantiated.
 */
package com.prisario.mediasdk.module.playControl;

import com.prisario.mediasdk.module.opengl.particle.ParticleEffect;

/**
 * The default bodies of ParticleEffect's optional calls (tick, draw, frame, seek): an effect that
 * keeps them needs nothing more.
 */
public final class PlayControlHelper {
    private PlayControlHelper() {
    }

    public static void onTick(ParticleEffect effect, int delta) {
    }

    public static void onDraw(ParticleEffect effect) {
    }

    public static void drawVideoFrame(ParticleEffect effect, int currentFrame) {
    }

    public static void onSeek(ParticleEffect effect, int currentFrame) {
    }
}
