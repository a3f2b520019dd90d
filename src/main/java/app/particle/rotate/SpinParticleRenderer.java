/*
 * Draws stationary point sprites supplied by a ParticleRenderer, each showing one texture that
 * spins about the sprite centre over time. The shader program is compiled in the constructor, so a
 * GL context must be current then, and onCreate does nothing. setTexture resets the particle
 * group, swaps in a new texture and restarts the clock. draw passes the matrix, elapsed seconds
 * and texture to the program before the group binds its attributes and draws. Callbacks for frame
 * time, video frame and index are handed to PlayControlHelper.
 */
package app.particle.rotate;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gl.TextureUtils;

import com.prisario.mediasdk.common.utils.MatrixUtils;
import com.prisario.mediasdk.module.opengl.particle.ParticleEffect;
import com.prisario.mediasdk.module.opengl.particle.ParticleProgram;
import com.prisario.mediasdk.module.opengl.particle.ParticleRenderer;
import com.prisario.mediasdk.module.playControl.PlayControlHelper;

public class SpinParticleRenderer implements ParticleEffect {
    /**
     * Points stay at a_Position; only v_ElapsedTime, the seconds since each particle's start time,
     * changes from frame to frame.
     */
    private final String vertexShader = "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "\n" +
            "attribute vec3 a_Position;  \n" +
            "attribute float a_Paticle;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "attribute float a_PointSize;\n" +
            "varying float v_ElapsedTime;\n" +
            "varying float v_Paticle;\n" +
            "void main()\n" +
            "{                                \t  \t  \n" +
            "    v_Paticle=a_Paticle;\n" +
            "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
            "    gl_Position = u_Matrix * vec4(a_Position, 1.0);\n" +
            "    gl_PointSize = a_PointSize;\n" +
            "}\n";
    /**
     * Rotates the sprite coordinates about the centre by v_ElapsedTime radians, so the image turns
     * once about every 6.28 seconds; v_Paticle is declared but not read here.
     */
    private final String fragmentShader = "precision mediump float; \n" +
            "uniform sampler2D u_TextureUnit;\n" +
            "varying float v_Paticle;\n" +
            "varying float v_ElapsedTime;\n" +
            "void main()                    \t\t\n" +
            "{\n" +
            "\n" +
            "    float x=gl_PointCoord.x-0.5;\n" +
            "    float y=gl_PointCoord.y-0.5;\n" +
            "    float nx=(cos(v_ElapsedTime)*x - sin(v_ElapsedTime )* y);\n" +
            "    float ny = (sin( v_ElapsedTime )*x + cos( v_ElapsedTime )*y);\n" +
            "    gl_FragColor=texture2D(u_TextureUnit, vec2( nx+0.5,ny+0.5));\n" +
            "}\n";
    private float[] matrix = MatrixUtils.getOriginalMatrix();
    private ParticleRenderer effectGroup;
    private ParticleProgram program;
    /**
     * Starts at 0, which glDeleteTextures ignores, so the first setTexture call deletes nothing.
     */
    private int textureId;
    /**
     * Set only by setTexture; draw measures the rotation angle from it.
     */
    private long startTime;

    public SpinParticleRenderer(ParticleRenderer particleRendererGroup) {
        this.effectGroup = particleRendererGroup;
        program = new ParticleProgram(vertexShader, fragmentShader);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void draw() {
        float currentTime = (System.currentTimeMillis() - startTime) / 1000f;
        program.useProgram();
        program.drawTexture(matrix, currentTime, textureId);
        effectGroup.bindAttributes(program);
        effectGroup.draw();
    }

    @Override
    public void setPlayInfo(int videoIndex, int videoSize, int total, int width, int height, int index) {

    }

    @Override
    public void onFrameTime(int frameTime) {
        PlayControlHelper.onFrameTime(this, frameTime);
    }

    @Override
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        program.setMatrix(matrix);
    }

    /**
     * update() rewrites the group's particles to their starting state before the new texture is
     * shown, and resetting startTime restarts the spin at angle 0. The previous texture is deleted
     * first, so one texture is held at a time.
     */
    public void setTexture(Bitmap bitmap) {
        effectGroup.update();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        this.textureId = TextureUtils.loadTexture(bitmap, -1);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void drawVideoFrame(int index) {
        PlayControlHelper.drawVideoFrame(this, index);
    }

    @Override
    public void onBeat(int index) {

    }

    @Override
    public void onIndexChanged(int index) {
        PlayControlHelper.onIndexChanged(this, index);
    }

    @Override
    public void onDestroy() {
        if (program != null) {
            GLES20.glDeleteProgram(program.getProgramId());
        }
        GLES20.glDeleteTextures(1, new int[]{
                textureId}, 0);
    }

}
