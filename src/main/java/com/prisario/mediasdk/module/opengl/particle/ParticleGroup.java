/*
 * A composite effect that passes lifecycle calls to its children in the order they were added.
 * onInit, onDraw, onSizeChanged, onPause, onDestroy and setTransform loop over the children
 * directly. Tick, video-frame and seek calls go to PlayControlHelper with the group itself, which
 * decides how the children are reached.
 */
package com.prisario.mediasdk.module.opengl.particle;

import com.prisario.mediasdk.module.playControl.ParticleLifecycle;
import com.prisario.mediasdk.module.playControl.PlayControlHelper;

import java.util.ArrayList;
import java.util.List;

public class ParticleGroup implements ParticleEffect {

    /**
     * Children run in insertion order, and the same effect may be added more than once.
     */
    private List<ParticleEffect> children = new ArrayList<>();

    @Override
    public void onTick(int delta) {
        PlayControlHelper.onTick(this, delta);
    }

    @Override
    public void onInit() {
        for (ParticleEffect lifecycle : children) {
            lifecycle.onInit();
        }
    }

    @Override
    public void onDraw() {
        for (ParticleEffect lifecycle : children) {
            lifecycle.onDraw();
        }
    }

    @Override
    public void onSizeChanged(int frameWidth, int frameHeight, int videoWidth, int videoHeight, int glViewWidth, int glViewHeight) {
        for (ParticleEffect lifecycle : children) {
            lifecycle.onSizeChanged(frameWidth, frameHeight, videoWidth, videoHeight, glViewWidth, glViewHeight);
        }
    }

    @Override
    public void drawVideoFrame(int currentFrame) {
        PlayControlHelper.drawVideoFrame(this, currentFrame);
    }

    @Override
    public void onSeek(int currentFrame) {
        PlayControlHelper.onSeek(this, currentFrame);
    }

    @Override
    public void onPause(int currentFrame) {
        for (ParticleEffect lifecycle : children) {
            lifecycle.onPause(currentFrame);
        }
    }


    public void addChild(ParticleEffect lifecycle) {
        children.add(lifecycle);
    }

    /**
     * Returns the live list, so changes made through it change the group.
     */
    public List<ParticleEffect> getChildren() {
        return children;
    }

    @Override
    public void onDestroy() {
        // The loop variable is the ParticleLifecycle type, so each ParticleEffect can be used as
        // one.
        for (ParticleLifecycle lifecycle : children) {
            lifecycle.onDestroy();
        }
    }

    @Override
    public void setTransform(float[] matrix) {
        for (ParticleEffect lifecycle : children) {
            // Every child receives the same array. FrameParticle keeps that reference, so later
            // changes to the array reach it.
            lifecycle.setTransform(matrix);
        }
    }
}
