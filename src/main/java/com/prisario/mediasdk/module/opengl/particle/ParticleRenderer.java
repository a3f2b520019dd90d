/*
 * Base for particle meshes that keeps per-particle floats interleaved in a VertexBuffer and draws
 * them as GL points. update, applyUniforms, setCamera and emit do nothing here and serve as hooks
 * for subclasses.
 */
package com.prisario.mediasdk.module.opengl.particle;

import android.opengl.GLES20;

import java.util.Random;

public class ParticleRenderer {
    /**
     * Ten floats per particle: position 3, colour 3, direction 3 and start time 1, in the order
     * bindAttributes uses.
     */
    protected static int FLOATS_PER_PARTICLE = 10;
    /**
     * Stride in bytes: 10 floats times 4 bytes is 40.
     */
    protected static int STRIDE = FLOATS_PER_PARTICLE * 4;
    protected VertexBuffer vertexBuffer;

    protected float[] vertexData;
    protected Random random = new Random();
    protected int currentSize;
    protected int maxCount;
    protected int vertexCount;


    public ParticleRenderer(int maxParticleCount) {
        // One slot per particle; 100 particles take 1000 floats.
        vertexData = new float[maxParticleCount
                * FLOATS_PER_PARTICLE];
        vertexBuffer = new VertexBuffer(vertexData);
        maxCount = maxParticleCount;
    }

    /**
     * Leaves vertexBuffer null, so a subclass must set it before bindAttributes or draw use it.
     */
    public ParticleRenderer() {

    }

    public void update() {
    }

    public void bindAttributes(ParticleProgram particleProgram) {
        // Offsets count floats, not bytes: 0, 3, 6 and 9 inside each 40-byte record.
        int dataOffset = 0;
        vertexBuffer.setVertexAttribPointer(dataOffset, particleProgram.getPositionLocation(), 3, STRIDE);
        dataOffset += 3;
        vertexBuffer.setVertexAttribPointer(dataOffset, particleProgram.getColorLocation(), 3, STRIDE);
        dataOffset += 3;
        vertexBuffer.setVertexAttribPointer(dataOffset, particleProgram.getDirectionLocation(), 3, STRIDE);
        dataOffset += 3;
        vertexBuffer.setVertexAttribPointer(dataOffset, particleProgram.getStartTimeLocation(), 1, STRIDE);
    }

    public void draw() {
        // Draws the first vertexCount points; vertexCount is 0 unless a subclass sets it.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
    }

    public void applyUniforms(ParticleProgram particleProgram, float timeRef) {
    }

    public void setCamera(ParticleCamera camera) {

    }

    public void emit(ParticleSpawner spawner, int count, Vector3 vector3, float timeRef) {

    }
}
