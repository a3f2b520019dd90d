/*
 * Wraps a linked shader program: it looks up uniform and attribute locations by name once, exposes
 * them for binding vertex data, and has helpers that set the matrix, time and texture uniforms. A
 * name the shaders do not use gives location -1, and GL ignores uniform writes to -1. The same
 * holds for the attribute locations the renderer hands to VertexBuffer. Uniform writes apply to
 * the program in use, so callers switch to this program before calling the setters.
 */
package com.prisario.mediasdk.module.opengl.particle;

import android.opengl.GLES20;

public class ParticleProgram extends ShaderProgram {
    /**
     * Each location is read once in initLocations; uniforms and attributes share one set of
     * fields.
     */
    private int textureUnitLocation;
    private int positionLocation;
    private int colorLocation;
    private int directionLocation;
    private int pointSizeLocation;
    private int particleLocation;
    private int alphaLocation;
    private int timeLocation;
    private int accelerateLocation;
    private int startTimeLocation;
    private int matrixLocation;


    public ParticleProgram(int vertexShaderId, int fragmentShaderId) {
        super(vertexShaderId, fragmentShaderId);
        // Runs after super, so programId already belongs to a linked program.
        initLocations();
    }

    public ParticleProgram(String vertexShaderCode, String fragmentShaderCode) {
        super(vertexShaderCode, fragmentShaderCode);
        initLocations();
    }

    private void initLocations() {
        textureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        colorLocation = GLES20.glGetAttribLocation(programId, "a_Color");
        directionLocation = GLES20.glGetAttribLocation(programId, "a_DirectionVector");
        startTimeLocation = GLES20.glGetAttribLocation(programId, "a_ParticleStartTime");
        pointSizeLocation = GLES20.glGetAttribLocation(programId, "a_PointSize");
        // The name is looked up exactly as written, so the shader attribute must use the same
        // spelling.
        particleLocation = GLES20.glGetAttribLocation(programId, "a_Paticle");
        alphaLocation = GLES20.glGetAttribLocation(programId, "a_Alpha");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        accelerateLocation = GLES20.glGetAttribLocation(programId, "a_Accelerate");
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
    }

    public int getAccelerateLocation() {
        return accelerateLocation;
    }

    public int getAlphaLocation() {
        return alphaLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

    public int getDirectionLocation() {
        return directionLocation;
    }

    public int getStartTimeLocation() {
        return startTimeLocation;
    }

    public int getParticleLocation() {
        return particleLocation;
    }


    public int getPositionLocation() {
        return positionLocation;
    }

    public int getPointSizeLocation() {
        return pointSizeLocation;
    }

    public int getTimeLocation() {
        return timeLocation;
    }

    /**
     * Writes to whichever program is in use, not necessarily this one.
     */
    protected void setFloatUniform(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public void setMatrix(float[] data) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, data, 0);
    }

    /**
     * Sets the matrix and the time together, one draw's worth of uniforms in a single call.
     */
    public void setMatrixAndTime(float[] data, float time) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, data, 0);
        GLES20.glUniform1f(timeLocation, time);
    }

    /**
     * Leaves the given texture bound to unit 0 and points the u_TextureUnit sampler at that unit,
     * after setting the matrix and time uniforms.
     */
    public void drawTexture(float[] data, float time, int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, data, 0);
        GLES20.glUniform1f(timeLocation, time);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 0 is the unit index made active above, not a texture id.
        GLES20.glUniform1i(textureUnitLocation, 0);
    }


}
