/*
 * Adds per-frame calls to ParticleLifecycle. Positions are passed as frame numbers, and
 * onSizeChanged gets the frame, video and GL view sizes together so an effect can scale between
 * them.
 */
package com.prisario.mediasdk.module.opengl.particle;

import com.prisario.mediasdk.module.playControl.ParticleLifecycle;

/**
 * A particle layer drawn over the video: set up once, resized with the GL view, then driven frame by
 * frame (tick, draw, seek, pause). The optional calls' default bodies are in PlayControlHelper.
 */
public interface ParticleEffect extends ParticleLifecycle {
    void onTick(int delta);

    void onInit();

    void onDraw();

    void onSizeChanged(int frameWidth, int frameHeight, int videoWidth, int videoHeight, int glViewWidth, int glViewHeight);

    void drawVideoFrame(int currentFrame);

    void onSeek(int currentFrame);

    void onPause(int currentFrame);

    void setTransform(float[] matrix);
}
