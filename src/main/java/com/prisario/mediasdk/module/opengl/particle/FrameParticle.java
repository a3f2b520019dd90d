/*
 * Draws an animated sequence of bitmap frames as GL point sprites at the points held by a
 * ParticleMesh, refilling one texture with the current frame on every draw. setFrames must come
 * before drawing: it creates the texture from the first bitmap, records the start time and
 * installs the list. onDraw skips everything while CollectionUtils reports the list empty.
 * Otherwise it uploads the current frame, draws, then advances a fixed-step clock that picks the
 * next frame. Tick, video-frame and seek calls are handed to PlayControlHelper.
 */
package com.prisario.mediasdk.module.opengl.particle;

import android.opengl.GLES20;

import app.AppConfig;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.playControl.PlayControlHelper;

import gif.Frame;

import gl.TextureUtils;

import media.view.CollectionUtils;

import java.util.List;

public class FrameParticle implements ParticleEffect {
    private List<Frame> frames;
    /**
     * Time spent on the current frame, in the units of AppConfig.FRAME_INTERVAL and
     * Frame.duration; onDraw takes each finished frame's duration back out of it.
     */
    private int frameElapsed;
    private long startTime;
    /**
     * Texture created in setFrames and refilled with each frame's bitmap in onDraw; onDestroy
     * deletes it.
     */
    private int textureId;
    private int frameIndex;
    private ParticleMesh mesh;
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    /**
     * When true, onDestroy recycles every frame bitmap that is not already recycled; that loop
     * needs frames to be set.
     */
    boolean recycleBitmaps = false;
    private ParticleProgram program;

    /**
     * gl_Position takes a_Position as it is, and each point's size comes from the a_PointSize
     * attribute.
     */
    private final String vertexShaderSource = "uniform mat4 u_Matrix;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute float a_PointSize;\n" +
            "\n" +
            "void main()                    \n" +
            "{                                \n" +
            "    gl_PointSize = a_PointSize;\n" +
            "    gl_Position = vec4(a_Position, 1.0);\n" +
            "}\n";

    /**
     * Samples the bound texture across each point sprite, flipping the vertical point coordinate.
     */
    private final String fragmentShaderSource = "#version 100\n" +
            "//gif fragment\n" +
            "precision mediump float; \n" +
            "uniform sampler2D vTexture;\n" +
            "void main()                    \n" +
            "{\n" +
            "   gl_FragColor = texture2D(vTexture, vec2(gl_PointCoord.x, 1.0-gl_PointCoord.y));\n" +
            "}\n";


    /**
     * Building the program makes GLES20 calls, so this needs a current GL context on the calling
     * thread.
     */
    public FrameParticle(float[][] data) {
        mesh = new ParticleMesh(data);
        program = new ParticleProgram(vertexShaderSource, fragmentShaderSource);
    }


    private void advanceFrame() {
        // Wraps to the first frame after the last one; with 3 frames, index 2 becomes 0.
        frameIndex = (frameIndex + 1) % frames.size();
    }

    @Override
    public void onTick(int delta) {
        PlayControlHelper.onTick(this, delta);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onDraw() {

        if (CollectionUtils.isEmpty(frames)) {
            return;
        }
        Frame frame = frames.get(frameIndex);
        // Seconds since setFrames, passed to the shader as its time uniform.
        float timeRef = (System.currentTimeMillis() - startTime) / 1000f;
        program.useProgram();
        TextureUtils.loadTexture(frame.bitmap, textureId);
        // Uniform values go to the program in use, so this must follow useProgram.
        program.drawTexture(matrix, timeRef, textureId);
        mesh.bindAttributes(program);
        mesh.draw();
        // The clock moves one fixed step per draw, not by wall time. With durations of 100 and a
        // step of 40, the third draw reaches 120, subtracts 100 to leave 20 and moves on one
        // frame. A step longer than a duration skips several frames in one draw. A zero duration
        // stops the loop, which leaves the animation on that frame.
        frameElapsed += AppConfig.FRAME_INTERVAL;
        while (frameElapsed >= frame.duration && frame.duration > 0) {
            frameElapsed -= frame.duration;
            advanceFrame();
        }
    }

    @Override
    public void onSizeChanged(int frameWidth, int frameHeight, int videoWidth, int videoHeight, int glViewWidth, int glViewHeight) {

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

    }

    public void setFrames(List<Frame> frames) {
        // Reads frames.get(0), so the list must not be empty. The frames field is assigned last,
        // so onDraw does nothing until all of this is done.
        this.textureId = TextureUtils.loadTexture(frames.get(0).bitmap, -1);
        this.startTime = System.currentTimeMillis();
        this.mesh.update();
        this.frames = frames;
    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        if (recycleBitmaps) {
            for (Frame frame : frames) {
                if (!frame.bitmap.isRecycled()) {
                    frame.bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void setTransform(float[] matrix) {
        // Keeps the array for later drawTexture calls and also writes it to the uniform at once,
        // which only reaches this program if it is the one in use.
        this.matrix = matrix;
        program.setMatrix(matrix);
    }
}
